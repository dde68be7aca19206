/*
 * Plain JUnit tests, without Robolectric, of the static parsing helpers in AppListParser and
 * ProgramParser. They cover program lists given as an object or a bare array, entry cleaning, the
 * 500-entry cap and the messages for bad lists. They also check URL normalizing and resolving,
 * name extraction from a URL and non-negative number reading. Catalog parsing is tested for icon
 * filtering and for its separate own-app entry. Failures are expected as IllegalArgumentException,
 * whose message is compared exactly.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AppListParserTest {
    /**
     * This is 64 hex digits in mixed case, so the check on the parsed entry shows that the parser
     * lowercases it.
     */
    private static final String SHA = "ABCDEF0123456789abcdef0123456789ABCDEF0123456789abcdef0123456789";

    @Test
    public void programListFromAnObjectResolvesAndCleansEntries() throws Exception {
        // One is valid. Dup resolves to the same address as One and is dropped. Two has a blank
        // url, so the apk key is used, and its malformed package and sha256 become "". The
        // nameless entry and the number 5 are dropped, leaving two apps.
        String json = "{\"title\":\"  My list \",\"programs\":["
                + "{\"name\":\"One\",\"url\":\"apps/one.apk\",\"package\":\"com.example.one\",\"sha256\":\"" + SHA + "\","
                + "\"version_code\":\"7\",\"min_sdk\":300,\"size\":-5,\"icon\":\"/i/one.png\"},"
                + "{\"name\":\"Dup\",\"download_url\":\"https://example.com/lists/apps/one.apk\"},"
                + "{\"name\":\"Two\",\"url\":\" \",\"apk\":\"https://cdn.example.com/two.apk\",\"package\":\"bad\",\"sha256\":\"xyz\"},"
                + "{\"name\":\"\",\"url\":\"three.apk\"}, 5]}";
        // Relative addresses resolve against the list's address, so "apps/one.apk" lands in the
        // list's own directory.
        AppList list = AppListParser.parseProgramList(json, "https://example.com/lists/list.json", "src1");
        assertEquals("My list", list.title);
        assertEquals(2, list.apps.size());
        AppEntry one = list.apps.get(0);
        assertEquals("One", one.label);
        assertEquals("https://example.com/lists/apps/one.apk", one.url);
        assertEquals("com.example.one", one.packageName);
        assertEquals(SHA.toLowerCase(), one.sha256);
        // The string "7" gives 7, min_sdk 300 becomes 100 and size -5 becomes 0. The icon path is
        // resolved against the list host, and the source id "src1" becomes the entry id.
        assertEquals(7L, one.versionCode);
        assertEquals(100, one.minSdk);
        assertEquals(0L, one.size);
        assertEquals("https://example.com/i/one.png", one.iconUrl);
        assertEquals("src1", one.id);
        AppEntry two = list.apps.get(1);
        assertEquals("https://cdn.example.com/two.apk", two.url);
        assertEquals("", two.packageName);
        assertEquals("", two.sha256);
    }

    @Test
    public void appsKeyBareArrayAndByteOrderMarkAreAccepted() throws Exception {
        // The apps key is accepted in place of programs, and a missing title stays null.
        AppList apps = AppListParser.parseProgramList("{\"apps\":[{\"name\":\"A\",\"url\":\"http://h/a.apk\"}]}", "http://h/", null);
        assertNull(apps.title);
        assertEquals(1, apps.apps.size());
        // A leading byte order mark is skipped, and a bare array is read as the program list.
        AppList bare = AppListParser.parseProgramList("\ufeff[{\"name\":\"A\",\"url\":\"a.apk\"}]", "http://h/x/", null);
        assertEquals("http://h/x/a.apk", bare.apps.get(0).url);
        // An empty array gives an empty list, while entries that are all invalid throw, as in the
        // last bad-list case.
        assertTrue(AppListParser.parseProgramList("[]", "http://h/", null).apps.isEmpty());
    }

    @Test
    public void listIsCappedAt500Entries() throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 600; i++) {
            json.append(i == 0 ? "" : ",").append("{\"name\":\"n").append(i).append("\",\"url\":\"a").append(i).append(".apk\"}");
        }
        // Of 600 entries, only the first 500 are kept.
        assertEquals(500, AppListParser.parseProgramList(json.append("]").toString(), "http://h/", null).apps.size());
    }

    @Test
    public void badListsGiveTheirMessages() {
        // Non-JSON text and a bare JSON string get the same message. An object without a list gets
        // the missing-programs message, and entries lacking name or url get the no-valid-program
        // message.
        assertMessage("not json", "Файл по ссылке не похож на список программ AlsaNex.");
        assertMessage("\"text\"", "Файл по ссылке не похож на список программ AlsaNex.");
        assertMessage("{\"title\":\"x\"}", "В файле нет списка программ «programs».");
        assertMessage("[{\"name\":\"A\"},{\"url\":\"a.apk\"}]", "В списке нет ни одной программы с названием «name» и ссылкой «url».");
    }

    private static void assertMessage(String json, String message) {
        try {
            AppListParser.parseProgramList(json, "http://h/", null);
            // Reaching this line means parsing succeeded, which fails the test.
            fail("parsed " + json);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void normalizeUrlAddsSchemesAndRejectsBadAddresses() {
        // Input is trimmed, https is added when there is no scheme, the space is percent-encoded
        // and the host case is kept.
        assertEquals("https://Example.com/a%20b.apk", AppListParser.normalizeUrl("  Example.com/a b.apk "));
        // localhost, IPv4 and bracketed IPv6 hosts get http rather than https, and an existing
        // scheme is kept as written.
        assertEquals("http://localhost:8080/x", AppListParser.normalizeUrl("localhost:8080/x"));
        assertEquals("http://192.168.1.5/x", AppListParser.normalizeUrl("192.168.1.5/x"));
        assertEquals("http://[::1]:80/", AppListParser.normalizeUrl("[::1]:80/"));
        assertEquals("HTTP://h/", AppListParser.normalizeUrl("HTTP://h/"));
        // Empty input, a non-http scheme, port 0 or 70000 (above 65535), a tab and an invalid host
        // all give null.
        assertNull(AppListParser.normalizeUrl(""));
        assertNull(AppListParser.normalizeUrl("ftp://h/x"));
        assertNull(AppListParser.normalizeUrl("h:0/x"));
        assertNull(AppListParser.normalizeUrl("h:70000/x"));
        assertNull(AppListParser.normalizeUrl("a\tb"));
        assertNull(AppListParser.normalizeUrl("https://bad host!/"));
    }

    @Test
    public void resolveUrlKeepsOnlyHttpResults() {
        // A relative name resolves in the base's directory. A non-http result or an unparsable
        // base gives null.
        assertEquals("https://h/b/c.apk", AppListParser.resolveUrl("https://h/b/list.json", "c.apk"));
        assertNull(AppListParser.resolveUrl("https://h/b/list.json", "mailto:x@y"));
        assertNull(AppListParser.resolveUrl("::bad", "c.apk"));
    }

    @Test
    public void extractNameDecodesTheLastSegment() {
        // The last segment is percent-decoded while "+" stays as it is. Query and fragment are
        // dropped, and ".apk" is removed in any case.
        assertEquals("My App+", AppListParser.extractName("https://h/files/My%20App+.apk?x=1#y"));
        assertEquals("app", AppListParser.extractName("https://h/dir/app.APK/"));
        // A trailing slash is ignored, and a segment that is only ".apk" falls back to the host
        // name.
        assertEquals("h", AppListParser.extractName("https://h/dir/.apk"));
    }

    @Test
    public void optNonNegativeLongReadsNumbersAndText() throws Exception {
        JSONObject object = new JSONObject("{\"a\":2.9,\"b\":\" 12 \",\"c\":-1,\"d\":\"x\"}");
        // 2.9 is cut to 2 and padded text " 12 " reads as 12. A negative, non-numeric or missing
        // value gives 0.
        assertEquals(2L, AppListParser.optNonNegativeLong(object, "a"));
        assertEquals(12L, AppListParser.optNonNegativeLong(object, "b"));
        assertEquals(0L, AppListParser.optNonNegativeLong(object, "c"));
        assertEquals(0L, AppListParser.optNonNegativeLong(object, "d"));
        assertEquals(0L, AppListParser.optNonNegativeLong(object, "missing"));
    }

    @Test
    public void catalogKeepsOnlyServerIconPathsAndTheAppsOwnEntry() throws Exception {
        // %s is filled with the icon_path value, so one template serves both the valid and the
        // invalid icon case.
        String program = "{\"name\":\"N\",\"package\":\"p.q\",\"version_name\":\"1.0\",\"version_code\":3,\"min_sdk\":21,"
                + "\"target_sdk\":34,\"abis\":[\"arm64-v8a\"],\"cert_sha256\":\"c\",\"size\":10,\"sha256\":\"s\","
                + "\"download_path\":\"/api/v1/download/1\",\"icon_path\":%s}";
        String good = String.format(program, "\"/api/v1/icons/0123456789abcdef0123456789abcdef.png\"");
        String bad = String.format(program, "\"/elsewhere/i.png\"");
        Catalog catalog = ProgramParser.parseCatalog("{\"programs\":[" + good + "," + bad + "],\"alsanex\":" + String.format(program, "null") + "}");
        List<AppEntry> programs = catalog.programs;
        // Only icon paths under the server's icons prefix are kept, and any other path becomes
        // null.
        assertEquals("/api/v1/icons/0123456789abcdef0123456789abcdef.png", programs.get(0).iconUrl);
        assertNull(programs.get(1).iconUrl);
        assertEquals(List.of("arm64-v8a"), programs.get(0).abis);
        assertEquals(3L, programs.get(0).versionCode);
        // Catalog entries have no source id, unlike list entries, which take the id passed in.
        assertNull(programs.get(0).id);
        assertNotNull(catalog.alsanex);
        // The own-app entry is null when the catalog has no such key.
        assertNull(ProgramParser.parseCatalog("{\"programs\":[]}").alsanex);
    }
}
