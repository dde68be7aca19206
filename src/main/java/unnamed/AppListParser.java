/*
 * Parses a downloaded JSON program list into an AppList of AppEntry records and supplies the URL
 * helpers it relies on. parseProgramList accepts either an object holding a "programs" or "apps"
 * array or a bare array. For each entry it picks a download URL and resolves it against the list's
 * base through resolveUrl, which passes the result to normalizeUrl so only http or https URLs with
 * a valid host and port survive. Package names and SHA-256 values are checked against the shared
 * pattern fields and blanked when they do not match. readBytes caps how much of a stream is read,
 * sha256Hex hashes bytes, and extractName and stripScheme derive names from URLs.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class AppListParser {
   /**
    * matches() needs the whole string to fit: letters and digits in any script plus underscore,
    * dot and hyphen, or a bracketed hex-and-colon literal. A host with a space, or a colon outside
    * brackets, fails.
    */
   public static final Regex HOST_PATTERN = new Regex("[\\p{L}\\p{N}_.-]+|\\[[0-9A-Fa-f:.]+]");
   /**
    * Each dotted group is one to three digits. normalizeUrl uses this to pick http for a
    * scheme-less address.
    */
   public static final Regex IP_PATTERN = new Regex("\\d{1,3}(\\.\\d{1,3}){3}|\\[[0-9A-Fa-f:.]+]");
   /**
    * Needs at least two dot-separated segments, the first starting with a letter; com.example.app
    * matches, app alone does not.
    */
   public static final Regex PACKAGE_NAME_PATTERN = new Regex("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z0-9_]+)+");
   /**
    * Exactly 64 hex digits in either case; parseProgramList lowercases a match.
    */
   public static final Regex SHA256_PATTERN = new Regex("[0-9a-fA-F]{64}");

   public static final String extractName(String url) {
      try {
         String afterScheme = Substrings.substringAfter(url, "://");
         // Keeps the text after the first slash following the authority and drops any query and
         // fragment; a URL with no path gives an empty string.
         String path = Substrings.substringBefore(Substrings.substringBefore(StringsKt.substringAfter(afterScheme, '/', ""), '?'), '#');

         // Drop trailing slashes before taking the last path segment
         int end = path.length();
         while (end > 0 && path.charAt(end - 1) == '/') {
            --end;
         }
         CharSequence trimmed = path.subSequence(0, end);

         String name = Substrings.substringAfterLast(trimmed.toString(), '/');
         try {
            // Plus signs become %2B first, because URLDecoder would otherwise turn them into
            // spaces. A malformed escape such as a stray % makes decode throw.
            name = URLDecoder.decode(StringsKt.replace(name, "+", "%2B", false), "UTF-8");
         } catch (IllegalArgumentException e) {
            // keep the undecoded segment
         }

         name = StringsKt.removeSuffix(name, ".apk");
         name = StringsKt.removeSuffix(name, ".APK");
         return StringsKt.isBlank(name) ? Substrings.substringBefore(stripScheme(url), '/') : name;
      } catch (Throwable thrown) {
         // Any failure, including the checked UnsupportedEncodingException that decode declares,
         // is rethrown unchanged without a throws clause.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Reads a count from a JSON number or a trimmed numeric string. A missing key, a negative, a
    * string such as "12.9" that is not a whole number, and any other type all give 0. A number
    * value such as 12.9 is truncated to 12 by longValue.
    */
   public static final long optNonNegativeLong(JSONObject object, String key) {
      Object value = object.opt(key);
      if (value instanceof Number) {
         long number = ((Number) value).longValue();
         if (number >= 0L) {
            return number;
         }
      } else if (value instanceof String) {
         Long parsed = StringsKt.toLongOrNull(StringsKt.trim((String) value).toString());
         if (parsed != null) {
            long number = parsed;
            if (number >= 0L) {
               return number;
            }
         }
      }

      return 0L;
   }

   /**
    * Returns a cleaned http or https URL, or null when the input is unusable. Spaces become %20;
    * then input that is empty, over 2048 characters, or holds control characters or DEL is
    * rejected. A missing scheme is added, the scheme must be http or https in any case, and the
    * host must match HOST_PATTERN with an optional port from 1 to 65535.
    */
   public static final String normalizeUrl(String input) {
      // Throws NullPointerException on a null input.
      input.getClass();
      String url = StringsKt.replace(StringsKt.trim(input).toString(), " ", "%20", false);
      if (url.length() != 0 && url.length() <= 2048) {
         for (int i = 0; i < url.length(); ++i) {
            char ch = url.charAt(i);
            if (ch < '!' || ch == '\u007f') {
               return null;
            }
         }

         // Without a scheme, local hosts get http and everything else https
         if (StringsKt.indexOf(url, "://", 0, false) < 0) {
            // Authority is the text before the first slash with user-info up to the last @
            // removed; a bracketed host keeps its closing bracket.
            String authority = Substrings.substringAfterLast(Substrings.substringBefore(url, '/'), '@');
            String host;
            if (StringsKt.startsWith(authority, "[", false)) {
               host = Substrings.substringBefore(authority, ']').concat("]");
            } else {
               host = Substrings.substringBefore(authority, ':');
            }

            url = (!host.equals("localhost") && !IP_PATTERN.matches(host) ? "https://" : "http://").concat(url);
         }

         String scheme = Substrings.substringBefore(url, "://").toLowerCase(Locale.ROOT);
         if (!scheme.equals("http") && !scheme.equals("https")) {
            return null;
         }

         // The authority is recomputed from the final URL, cutting at the first /, ? or #, so a
         // query directly after the host does not end up in it.
         String authority = Substrings.substringAfterLast(Substrings.substringBefore(Substrings.substringBefore(Substrings.substringBefore(Substrings.substringAfter(url, "://"), '/'), '?'), '#'), '@');
         String host;
         if (StringsKt.startsWith(authority, "[", false)) {
            host = Substrings.substringBefore(authority, ']').concat("]");
         } else {
            host = Substrings.substringBefore(authority, ':');
         }

         String port;
         if (StringsKt.startsWith(authority, "[", false)) {
            // For a bracketed host the port is what follows ']' with one leading ':' removed;
            // [::1]:8080 gives host [::1] and port 8080.
            port = StringsKt.removePrefix(StringsKt.substringAfter(authority, ']', ""), ":");
         } else {
            // An unbracketed host takes everything after its first colon as the port, so a:b:c
            // yields port "b:c", which then fails to parse.
            port = StringsKt.substringAfter(authority, ':', "");
         }

         if (host.length() != 0 && HOST_PATTERN.matches(host)) {
            if (port.length() > 0) {
               Integer parsedPort = StringsKt.toIntOrNull(port);
               int portNumber;
               if (parsedPort != null) {
                  portNumber = parsedPort;
               } else {
                  portNumber = -1;
               }

               // A non-numeric port becomes -1 and fails here along with 0 and values above 65535.
               // An empty port after a trailing colon is allowed.
               if (1 > portNumber || portNumber >= 65536) {
                  return null;
               }
            }

            return url;
         }
      }

      return null;
   }

   /**
    * Turns list text into an AppList, resolving relative download and icon links against baseUrl
    * and tagging each entry with sourceId. Entries without a name or a usable URL, and repeats of
    * an already accepted download URL, are skipped, and at most 500 entries are kept. Malformed
    * JSON, a root that is neither object nor array, or an object without a programs or apps array
    * throws IllegalArgumentException.
    */
   public static final AppList parseProgramList(String text, String baseUrl, String sourceId) throws IllegalArgumentException {
      Object root;
      try {
         // A leading byte-order mark is removed so text saved with one still parses. nextValue
         // reads only the first JSON value.
         root = (new JSONTokener(StringsKt.removePrefix(text, "\ufeff"))).nextValue();
      } catch (JSONException e) {
         throw new IllegalArgumentException("Файл по ссылке не похож на список программ AlsaNex.");
      }

      ProgramList parsed;
      if (root instanceof JSONObject) {
         JSONObject object = (JSONObject) root;
         JSONArray programs = object.optJSONArray("programs");
         if (programs == null) {
            // apps is the fallback key when programs is missing or not an array, since
            // optJSONArray returns null in both cases.
            programs = object.optJSONArray("apps");
            if (programs == null) {
               throw new IllegalArgumentException("В файле нет списка программ «programs».");
            }
         }

         String title = object.optString("title");
         title.getClass();
         // Trimmed and cut to 100 characters; a missing or blank title becomes null.
         title = StringsKt.take(StringsKt.trim(title).toString(), 100);
         if (title.length() == 0) {
            title = null;
         }

         parsed = new ProgramList(title, programs);
      } else {
         if (!(root instanceof JSONArray)) {
            throw new IllegalArgumentException("Файл по ссылке не похож на список программ AlsaNex.");
         }

         parsed = new ProgramList(null, root);
      }

      String listTitle = (String) parsed.first;
      JSONArray entries = (JSONArray) parsed.second;
      ArrayList apps = new ArrayList();
      // Holds accepted download URLs in insertion order; add returns false for a repeat, which
      // drops later entries pointing to the same file.
      Set seenUrls = new LinkedHashSet();
      int count = entries.length();

      // The cap counts kept entries, not inputs, so skipped items do not use up the 500.
      for (int i = 0; i < count && apps.size() < 500; ++i) {
         // Array items that are not objects are ignored.
         JSONObject entry = entries.optJSONObject(i);
         if (entry != null) {
            String name = entry.optString("name");
            name.getClass();
            name = StringsKt.take(StringsKt.trim(name).toString(), 100);

            // First non-blank value among the accepted download keys
            String[] urlKeys = new String[]{"url", "download_url", "apk"};
            java.util.Iterator keyIterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(urlKeys);
            String rawUrl;
            while (true) {
               if (!keyIterator.hasNext()) {
                  rawUrl = null;
                  break;
               }

               String key = (String) keyIterator.next();
               key.getClass();
               String candidate = entry.optString(key);
               candidate.getClass();
               candidate = StringsKt.trim(candidate).toString();
               if (candidate.length() > 0) {
                  rawUrl = candidate;
                  break;
               }
            }

            String downloadUrl;
            if (rawUrl != null) {
               downloadUrl = resolveUrl(baseUrl, rawUrl);
            } else {
               downloadUrl = null;
            }

            // The URL is added to seenUrls only when the name is non-empty, so a nameless entry
            // does not block a later named one with the same URL.
            if (name.length() != 0 && downloadUrl != null && seenUrls.add(downloadUrl)) {
               String packageValue = entry.optString("package");
               packageValue.getClass();
               String packageName = StringsKt.trim(packageValue).toString();
               // An invalid package name ends up as an empty string rather than null.
               if (!PACKAGE_NAME_PATTERN.matches(packageName)) {
                  packageName = null;
               }
               if (packageName == null) {
                  packageName = "";
               }

               String versionName = entry.optString("version_name");
               versionName.getClass();
               // Cut to 40 characters and may be empty.
               versionName = StringsKt.take(StringsKt.trim(versionName).toString(), 40);
               long versionCode = optNonNegativeLong(entry, "version_code");
               // Clamped to 0..100 before the int cast, so 250 becomes 100.
               int minSdk = (int) kotlin.ranges.RangesKt.coerceIn(optNonNegativeLong(entry, "min_sdk"), 0L, 100L);
               long size = optNonNegativeLong(entry, "size");
               String shaValue = entry.optString("sha256");
               shaValue.getClass();
               String sha256 = StringsKt.trim(shaValue).toString();
               // A hash that is not exactly 64 hex digits is stored as an empty string; a valid
               // one is lowercased.
               if (!SHA256_PATTERN.matches(sha256)) {
                  sha256 = null;
               }

               String sha256Lower;
               if (sha256 != null) {
                  sha256Lower = sha256.toLowerCase(Locale.ROOT);
                  sha256Lower.getClass();
               } else {
                  sha256Lower = null;
               }

               if (sha256Lower == null) {
                  sha256Lower = "";
               }

               String iconValue = entry.optString("icon");
               iconValue.getClass();
               iconValue = StringsKt.trim(iconValue).toString();
               String rawIcon;
               if (iconValue.length() > 0) {
                  rawIcon = iconValue;
               } else {
                  rawIcon = null;
               }

               String iconUrl;
               if (rawIcon != null) {
                  // Icons resolve like download links; a bad icon link only leaves iconUrl null
                  // and keeps the entry.
                  iconUrl = resolveUrl(baseUrl, rawIcon);
               } else {
                  iconUrl = null;
               }

               apps.add(new AppEntry(name, packageName, versionName, versionCode, minSdk, 0, kotlin.collections.CollectionsKt.emptyList(), "", size, sha256Lower, downloadUrl, iconUrl, sourceId));
            }
         }
      }

      // An empty input array gives an empty list. A non-empty array from which no entry survived
      // throws IllegalArgumentException.
      if (apps.isEmpty() && entries.length() > 0) {
         throw new IllegalArgumentException("В списке нет ни одной программы с названием «name» и ссылкой «url».");
      } else {
         return new AppList(listTitle, apps);
      }
   }

   /**
    * Reads until end of stream or until limit bytes are collected, leaving the rest of the stream
    * unread. Each read asks for no more than what is left: with limit 20000 it reads up to 16384,
    * then up to 3616. A limit of zero or less returns an empty array without reading.
    */
   public static final byte[] readBytes(InputStream input, int limit) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[16384];

      while (output.size() < limit) {
         int read = input.read(buffer, 0, Math.min(buffer.length, limit - output.size()));
         if (read < 0) {
            break;
         }

         output.write(buffer, 0, read);
      }

      byte[] bytes = output.toByteArray();
      bytes.getClass();
      return bytes;
   }

   public static final String resolveUrl(String base, String reference) {
      base.getClass();

      try {
         String resolved = (new URI(base)).resolve(new URI(StringsKt.replace(reference, " ", "%20", false))).toString();
         resolved.getClass();
         if (!StringsKt.startsWith(resolved, "http://", true) && !StringsKt.startsWith(resolved, "https://", true)) {
            resolved = null;
         }

         if (resolved != null) {
            return normalizeUrl(resolved);
         }
      } catch (Exception e) {
         // malformed base or reference
      }

      return null;
   }

   public static final String sha256Hex(byte[] data) {
      try {
         // getInstance declares the checked NoSuchAlgorithmException, which the catch rethrows
         // without a throws clause; the 32-byte digest goes to HexUtils.toHex.
         byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
         digest.getClass();
         return HexUtils.toHex(digest);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static final String stripScheme(String url) {
      url.getClass();
      return StringsKt.removeSuffix(Substrings.substringAfter(url, "://"), "/");
   }

   // Rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T makes the compiler treat the throw as unchecked, so the original throwable
      // propagates as it is. The return type lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }
}
