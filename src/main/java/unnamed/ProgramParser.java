/*
 * Turns a JSON catalog document into a Catalog. parseCatalog reads the required programs array,
 * maps each element through parseApp, and adds an optional alsanex entry parsed the same way.
 * parseApp reads a fixed set of required keys and throws JSONException when any is missing or has
 * the wrong type. It keeps icon_path only when the path matches ICON_PATH_PATTERN.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.Regex;

public abstract class ProgramParser {
    /**
     * Regex.matches needs the whole string to match: /api/v1/, an optional alsanex/, then icons/,
     * 32 lowercase hex characters and a png, webp or jpg extension.
     */
    public static final Regex ICON_PATH_PATTERN =
        new Regex("/api/v1/(alsanex/)?icons/[0-9a-f]{32}\\.(png|webp|jpg)");

   public static final Catalog parseCatalog(String json) throws JSONException {
      json.getClass();
      JSONObject root = new JSONObject(json);
      JSONArray programs = root.getJSONArray("programs");
      // Sized to the array length; an empty programs array yields an empty list rather than an
      // error.
      ArrayList programList = new ArrayList(programs.length());
      int i = 0;

      for(int count = programs.length(); i < count; ++i) {
         JSONObject program = programs.getJSONObject(i);
         program.getClass();
         programList.add(parseApp(program));
      }

      // optJSONObject returns null for an absent key, so the catalog's second field becomes null
      // instead of failing.
      JSONObject alsanex = root.optJSONObject("alsanex");
      return new Catalog(programList, alsanex != null ? parseApp(alsanex) : null);
   }

   public static final AppEntry parseApp(JSONObject json) throws JSONException {
      String name = json.getString("name");
      name.getClass();
      String packageName = json.getString("package");
      packageName.getClass();
      String versionName = json.getString("version_name");
      versionName.getClass();
      long versionCode = json.getLong("version_code");
      int minSdk = json.getInt("min_sdk");
      int targetSdk = json.getInt("target_sdk");
      JSONArray abis = json.getJSONArray("abis");
      abis.getClass();
      ArrayList abiList = new ArrayList(abis.length());
      int i = 0;

      for(int count = abis.length(); i < count; ++i) {
         abiList.add(abis.getString(i));
      }

      String certSha = json.getString("cert_sha256");
      certSha.getClass();
      long size = json.getLong("size");
      String sha256 = json.getString("sha256");
      sha256.getClass();
      String downloadPath = json.getString("download_path");
      downloadPath.getClass();
      // isNull is true for both a missing key and an explicit JSON null, so either yields a null
      // icon path.
      String rawIconPath = json.isNull("icon_path") ? null : json.getString("icon_path");
      String iconPath = rawIconPath;
      if (rawIconPath != null) {
         String valid = rawIconPath;
         if (ICON_PATH_PATTERN.matches(valid)) {
            iconPath = valid;
         } else {
            // A path that fails the pattern is dropped rather than rejected, so the entry still
            // parses.
            iconPath = null;
         }
      }

      // The last AppEntry argument is always null when built here.
      return new AppEntry(name, packageName, versionName, versionCode, minSdk, targetSdk, abiList, certSha, size, sha256, downloadPath, iconPath, (String)null);
   }
}
