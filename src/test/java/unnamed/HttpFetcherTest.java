/*
 * Runs HttpFetcher against a loopback HttpServer whose contexts each stand for one kind of link: a
 * named APK, relative and absolute redirects, a list, an oversized body, an HTML page, a 404 and a
 * redirect loop. A new server on a free port is started before each test and stopped after it, and
 * base holds its URL. The tests check which result type and name fetch returns, the exact
 * ApiException message for each failure, and how encodeUrl rewrites hosts and paths.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpFetcherTest {
    /**
     * Starts with the ZIP local-header signature, and the tests expect responses that carry it to
     * come back as Apk.
     */
    private static final byte[] ZIP = {'P', 'K', 3, 4, 0, 0};
    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/named", ex -> {
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename*=UTF-8''Tv%20Player.apk");
            reply(ex, 200, ZIP);
        });
        server.createContext("/redirect", ex -> {
            // The Location is relative, so it resolves against /redirect to
            // /files/final%20name.apk, which the /files/ context serves.
            ex.getResponseHeaders().add("Location", "files/final%20name.apk");
            reply(ex, 302, new byte[0]);
        });
        server.createContext("/files/", ex -> reply(ex, 200, ZIP));
        server.createContext("/list", ex -> {
            ex.getResponseHeaders().add("Location", "/lists/real.json");
            reply(ex, 301, new byte[0]);
        });
        server.createContext("/lists/", ex -> reply(ex, 200, "  [ ]".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/big", ex -> {
            // One byte over 1 MiB (1048576 + 1), and it begins with '[' so only the size rule can
            // reject it.
            byte[] body = new byte[1048577];
            body[0] = '[';
            reply(ex, 200, body);
        });
        server.createContext("/html", ex -> reply(ex, 200, "<html></html>".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/missing", ex -> reply(ex, 404, new byte[0]));
        server.createContext("/loop", ex -> {
            ex.getResponseHeaders().add("Location", "/loop");
            reply(ex, 307, new byte[0]);
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        // HttpServer reads -1 as "no body", while 0 would mean a chunked body of unknown length.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void apkLinksAreNamedFromTheHeaderOrTheFinalUrl() throws Exception {
        // The filename* value is percent-decoded and its .apk dropped, and the redirected name
        // comes from the last segment of the final URL.
        assertEquals(new Apk("Tv Player"), new HttpFetcher().fetch(base + "/named"));
        ApkKey redirected = new HttpFetcher().fetch(base + "/redirect");
        assertEquals(new Apk("final name"), redirected);
        assertNotEquals(new Apk("other"), redirected);
        assertEquals(new Apk("final name").hashCode(), redirected.hashCode());
    }

    @Test
    public void listLinksKeepTheirTextAndFinalUrl() throws Exception {
        // The body's leading spaces are trimmed, and the URL kept is the one reached after the
        // 301, not the /list that was requested.
        assertEquals(new ListLink("[ ]", base + "/lists/real.json"), new HttpFetcher().fetch(base + "/list"));
    }

    @Test
    public void badBodiesStatusesAndLoopsGiveTheirMessages() {
        assertFetchFails("/big", "Список больше 1 МБ, AlsaNex такой не читает.");
        assertFetchFails("/html", "По ссылке не APK и не список программ. Для облачного диска нужна прямая ссылка на файл.");
        assertFetchFails("/missing", new ApiException(404, (byte) 3).getMessage());
        assertFetchFails("/loop", "Ссылка ведёт по кругу через слишком много переадресаций.");
        // With the server stopped the connection itself fails, which gives the general network
        // message.
        server.stop(0);
        assertFetchFails("/named", "Не удалось открыть ссылку. Проверьте адрес и интернет.");
    }

    private void assertFetchFails(String path, String message) {
        try {
            new HttpFetcher().fetch(base + path);
            // fail throws AssertionError, which is an Error, so the catch below does not swallow
            // it and a fetch that succeeds still fails the test.
            fail(path);
        } catch (Exception e) {
            assertTrue(e instanceof ApiException);
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void encodeUrlPunycodesTheHostAndEscapesThePath() {
        // User info, port and query survive, the Cyrillic host becomes punycode labels and the
        // path is UTF-8 percent-encoded. é becomes %C3%A9, and the %20 already present is not
        // escaped again.
        assertEquals("https://user@xn--d1acpjx3f.xn--p1ai:8443/%D0%BF%D1%83%D1%82%D1%8C?q=%C3%A9%20",
                HttpFetcher.encodeUrl("https://user@яндекс.рф:8443/путь?q=é%20"));
        assertEquals("http://[::1]:8080/a", HttpFetcher.encodeUrl("http://[::1]:8080/a"));
    }
}
