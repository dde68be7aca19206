/*
 * Opens a link and decides whether the body is an APK or an app list. openFollowingRedirects sets
 * fixed timeouts and headers and follows redirects by hand, up to six requests in total. It turns
 * connection failures into ApiException with messages meant for the user. encodeUrl is applied to
 * every hop, so hosts and paths that contain non-ASCII characters can still be opened. fetch
 * requires status 200 and then reads the first four bytes. The zip signature gives an Apk whose
 * name comes from Content-Disposition or from the final URL. Any other body is read as text of at
 * most 1 MB, which must look like JSON and becomes a ListLink. The connection is disconnected on
 * every path.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.IDN;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import kotlin.text.StringsKt;

public final class HttpFetcher {

   /**
    * Only these statuses are followed; openFollowingRedirects returns the connection for any other
    * status.
    */
   public static final Set REDIRECT_CODES = kotlin.collections.SetsKt.setOf(new Integer[]{301, 302, 303, 307, 308});

   /**
    * Returns null when the header is missing, when the pattern does not match, or when the
    * extracted name is blank.
    */
   public static String getFileNameFromHeader(HttpURLConnection connection) {
      String disposition = connection.getHeaderField("Content-Disposition");
      if (disposition != null) {
         // Matches both filename= and filename*= with an optional UTF-8'' prefix and quotes,
         // ignoring case. Only the first match is used.
         Pattern pattern = Pattern.compile("filename\\*?=(?:UTF-8'')?\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
         pattern.getClass();

         Matcher nameMatcher = pattern.matcher(disposition);
         nameMatcher.getClass();

         MatcherMatchResult match = RegexMatching.findNext(nameMatcher, 0, disposition);
         String name;
         if (match != null) {
            // the group list is created on first access and cached on the match
            GroupValues groups = match.groupValues;
            if (groups == null) {
               groups = new GroupValues(match);
               match.groupValues = groups;
            }
            // Group 1 holds the name without quotes or the UTF-8'' prefix; for example,
            // attachment; filename="app.apk" gives app.apk.
            name = (String) groups.get(1);
         } else {
            name = null;
         }

         if (name != null) {
            // The name is placed after a placeholder URL, so extractName treats it in the same way
            // as the final URL that fetch falls back to.
            String fileName = AppListParser.extractName("http://x/".concat(name));
            if (!StringsKt.isBlank(fileName)) {
               return fileName;
            }
         }
      }
      return null;
   }

   public static HttpURLConnection openFollowingRedirects(String url, long offset, String accept) throws IOException, ApiException {
      url.getClass();
      // Each pass makes one request. If the response to a sixth request is still a redirect,
      // redirects reaches 6 and the loop ends with the loop error below.
      int redirects = 0;

      while (redirects < 6) {
         HttpURLConnection connection;
         try {
            URLConnection opened = new URL(encodeUrl(url)).openConnection();
            opened.getClass();
            connection = (HttpURLConnection) opened;
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Redirects are handled here so that each hop is counted and its URL is passed through
            // encodeUrl again.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", "AlsaNex/1.2.4 (Android)");
            // Asks the server not to compress the body, so the bytes read in fetch are the raw
            // content that the zip signature check expects.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Accept", accept);
            // With a positive offset the server is asked for the body from that byte onward; 0
            // requests the whole body.
            if (offset > 0L) {
               connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            // Calling getResponseCode inside the try sends the request, so network and TLS
            // failures are raised here and mapped to the messages below.
            connection.getResponseCode();
         } catch (SSLException e) {
            throw new ApiException("Не удалось установить защищённое соединение с сервером по ссылке. Проверьте дату и время.");
         } catch (IOException e) {
            throw new ApiException("Не удалось открыть ссылку. Проверьте адрес и интернет.");
         } catch (IllegalArgumentException e) {
            throw new ApiException("Не удалось открыть ссылку. Проверьте адрес.");
         }

         int code = connection.getResponseCode();
         if (!REDIRECT_CODES.contains(code)) {
            return connection;
         }

         String location = connection.getHeaderField("Location");
         // Each redirect response is disconnected before the next hop, so only the final
         // connection is returned open.
         connection.disconnect();
         if (location != null) {
            // resolveUrl combines the current url with Location. A null result, like a missing
            // header, ends in the status error below.
            String target = AppListParser.resolveUrl(url, location);
            if (target != null) {
               url = target;
               ++redirects;
               continue;
            }
         }

         // A redirect status without a usable target is reported through the status-specific
         // error.
         throw HttpErrors.forStatus(code);
      }

      // Reached only when the sixth response is still a redirect.
      throw new ApiException("Ссылка ведёт по кругу через слишком много переадресаций.");
   }

   /**
    * Splits the URL at "://", then at the first '/' after it, into scheme, authority and path.
    * Only the host and the path are rewritten.
    */
   public static String encodeUrl(String url) {
      String scheme = Substrings.substringBefore(url, "://");
      String rest = Substrings.substringAfter(url, "://");
      String authority = Substrings.substringBefore(rest, '/');
      String path = rest.substring(authority.length());
      // The host is the part after the last '@' and before the first ':'. A bracketed IPv6 host
      // starts with '[' and is left as it is.
      String hostInAuthority = Substrings.substringBefore(Substrings.substringAfterLast(authority, '@'), ':');
      String punycodeHost;
      if (!StringsKt.startsWith(hostInAuthority, "[", false)) {
         int index = 0;

         boolean hasNonAscii;
         while (true) {
            if (index < hostInAuthority.length()) {
               if (hostInAuthority.charAt(index) < 128) {
                  ++index;
                  continue;
               }

               hasNonAscii = true;
               break;
            }

            hasNonAscii = false;
            break;
         }

         if (hasNonAscii) {
            // IDN.toASCII converts a non-ASCII host to its ASCII (punycode) form; ASCII hosts are
            // kept unchanged.
            punycodeHost = IDN.toASCII(hostInAuthority);
            punycodeHost.getClass();
         } else {
            punycodeHost = hostInAuthority;
         }
      } else {
         punycodeHost = hostInAuthority;
      }

      String safeAuthority = StringsKt.replace(authority, hostInAuthority, punycodeHost, false);
      StringBuilder pathBuilder = new StringBuilder();
      int i = 0;

      // non-ASCII path characters are percent-encoded as UTF-8 bytes
      for (int length = path.length(); i < length; ++i) {
         char c = path.charAt(i);
         if (c < 128) {
            pathBuilder.append(c);
         } else {
            // Each character is encoded on its own as UTF-8, and each byte is written as uppercase
            // %XX. For example, é becomes %C3%A9, while ASCII characters, including an existing
            // %XX, pass through unchanged.
            byte[] bytes = String.valueOf(c).getBytes(kotlin.text.Charsets.UTF_8);
            bytes.getClass();
            int byteIndex = 0;

            for (int byteCount = bytes.length; byteIndex < byteCount; ++byteIndex) {
               pathBuilder.append(String.format("%%%02X", Arrays.copyOf(new Object[]{bytes[byteIndex]}, 1)));
            }
         }
      }

      String safePath = pathBuilder.toString();
      StringBuilder result = new StringBuilder(scheme);
      result.append("://");
      result.append(safeAuthority);
      result.append(safePath);
      return result.toString();
   }

   public final ApkKey fetch(String sourceUrl) throws IOException, ApiException {
      // The Accept header prefers JSON, then an APK, then anything else.
      HttpURLConnection connection = openFollowingRedirects(sourceUrl, 0L, "application/json, application/vnd.android.package-archive;q=0.9, */*;q=0.8");

      try {
         ApkKey result;
         try {
            int status = connection.getResponseCode();
            if (status != 200) {
               throw HttpErrors.forStatus(status);
            }

            InputStream stream = connection.getInputStream();
            try {
               stream.getClass();
               // A body shorter than four bytes fails the signature check and is handled as text.
               byte[] head = AppListParser.readBytes(stream, 4);
               // "PK\3\4": the body is a zip archive, i.e. an APK
               if (head.length == 4 && head[0] == 80 && head[1] == 75 && head[2] == 3 && head[3] == 4) {
                  // The name is taken from Content-Disposition first, and otherwise from the URL
                  // reached after all redirects.
                  String name = getFileNameFromHeader(connection);
                  if (name == null) {
                     String finalUrl = connection.getURL().toString();
                     finalUrl.getClass();
                     name = AppListParser.extractName(finalUrl);
                  }

                  result = new Apk(name);
               } else {
                  // read one byte past the 1 MB limit to detect oversized lists
                  byte[] rest = AppListParser.readBytes(stream, 1048577 - head.length);
                  // A body of exactly 1048576 bytes is accepted; one more byte makes rest long
                  // enough to trigger the error.
                  if (head.length + rest.length > 1048576) {
                     throw new ApiException("Список больше 1 МБ, AlsaNex такой не читает.");
                  }

                  int headLength = head.length;
                  int restLength = rest.length;
                  byte[] all = Arrays.copyOf(head, headLength + restLength);
                  System.arraycopy(rest, 0, all, headLength, restLength);
                  // The body is decoded as UTF-8 and trimmed. A leading byte order mark is not
                  // trimmed, so it is accepted as the first character.
                  String text = StringsKt.trim(new String(all, kotlin.text.Charsets.UTF_8)).toString();
                  if (!StringsKt.startsWith(text, "{", false)
                     && !StringsKt.startsWith(text, "[", false)
                     && !StringsKt.startsWith(text, "\ufeff", false)) {
                     throw new ApiException(
                        "По ссылке не APK и не список программ. Для облачного диска нужна прямая ссылка на файл."
                     );
                  }

                  String finalUrl = connection.getURL().toString();
                  finalUrl.getClass();
                  result = new ListLink(text, finalUrl);
               }
            } catch (Throwable t) {
               kotlin.io.CloseableKt.closeFinally(stream, t);
               throw t;
            }

            stream.close();
         } catch (SSLException e) {
            throw new ApiException("Соединение с сервером по ссылке оборвалось.");
         } catch (IOException e) {
            throw new ApiException("Соединение с сервером по ссылке оборвалось. Попробуйте ещё раз.");
         }

         return result;
      } finally {
         // Runs on success and on every thrown error, so the connection is never left open.
         connection.disconnect();
      }
   }
}
