// Stand-in for the app's server: pairing, i.e. sending a link from a phone to the TV. The TV makes
// a pairing (a 6-digit code and a poll token), the phone opens /p/CODE and sends a link, and the TV
// polls until the link is there. Pairings live in memory for ttlSeconds (600 by default).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class Pairings {
    static final int MAX_PER_WINDOW = 30;
    static final long WINDOW_MILLIS = 10 * 60 * 1000;
    static final int MAX_URL_LENGTH = 2048;
    static final String TITLE = "Отправить ссылку на телевизор";
    static final String SENT = "Ссылка отправлена на телевизор.";

    private static final class Pairing {
        final String code;
        final String pollToken;
        final long expiresAt;
        String url;

        Pairing(String code, String pollToken, long expiresAt) {
            this.code = code;
            this.pollToken = pollToken;
            this.expiresAt = expiresAt;
        }
    }

    private final StubServer server;
    private final Map<String, Pairing> byCode = new LinkedHashMap<>();
    private final Deque<Long> made = new ArrayDeque<>();
    volatile long ttlSeconds = 600;

    Pairings(StubServer server) {
        this.server = server;
    }

    /** Forgets expired pairings and creation times older than the rate window. */
    private void prune(long now) {
        byCode.values().removeIf(p -> p.expiresAt <= now);
        while (!made.isEmpty() && made.peekFirst() <= now - WINDOW_MILLIS) made.removeFirst();
    }

    private synchronized Pairing live(String code) {
        prune(server.now());
        return byCode.get(code);
    }

    // POST /api/v1/pair
    void create(HttpExchange ex) throws IOException {
        StubServer.readBody(ex);
        Pairing p;
        long retryAfter = 0;
        synchronized (this) {
            long now = server.now();
            prune(now);
            if (made.size() >= MAX_PER_WINDOW) {
                retryAfter = StubServer.secondsUntil(made.peekFirst() + WINDOW_MILLIS, now);
                p = null;
            } else {
                String code;
                do {
                    code = String.format("%06d", StubServer.randomInt(1_000_000));
                } while (byCode.containsKey(code));
                p = new Pairing(code, StubServer.randomHex(24), now + ttlSeconds * 1000);
                byCode.put(code, p);
                made.addLast(now);
            }
        }
        if (p == null) {
            StubServer.sendJson(ex, 429, Json.obj("retry_after", retryAfter));
            return;
        }
        String base = base(ex);
        StubServer.sendJson(ex, 200, Json.obj(
                "code", p.code,
                "poll_token", p.pollToken,
                "page_url", base + "/p/" + p.code,
                "add_url", base + "/api/v1/pair/" + p.code,
                "expires_in", ttlSeconds));
    }

    /** The base URL the request came in on: http:// and the Host header. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || !host.matches("[A-Za-z0-9.\\-:\\[\\]]+")) return server.baseUrl();
        return "http://" + host;
    }

    // GET /api/v1/pair/poll
    void poll(HttpExchange ex) throws IOException {
        String token = StubServer.bearer(ex);
        String url = null;
        boolean found = false;
        synchronized (this) {
            prune(server.now());
            Iterator<Pairing> it = byCode.values().iterator();
            while (token != null && it.hasNext()) {
                Pairing p = it.next();
                if (p.pollToken.equals(token)) {
                    found = true;
                    url = p.url;
                    if (url != null) it.remove(); // done: the pairing is finished and forgotten
                    break;
                }
            }
        }
        if (!found) {
            StubServer.sendJson(ex, 404, Json.obj("error", "unknown or expired pairing"));
        } else if (url == null) {
            StubServer.sendJson(ex, 200, Json.obj("status", "pending"));
        } else {
            StubServer.sendJson(ex, 200, Json.obj("status", "done", "url", url));
        }
    }

    // GET /p/CODE
    void page(HttpExchange ex, String code) throws IOException {
        Pairing p = live(code);
        if (p == null) {
            StubServer.sendHtml(ex, 404, notFoundPage());
            return;
        }
        String sent;
        synchronized (this) {
            sent = p.url;
        }
        StubServer.sendHtml(ex, 200, html(TITLE, sent == null ? "" : "<p><b>" + SENT + "</b></p>\n", code));
    }

    // POST /api/v1/pair/CODE, with url=... (a form) or {"url": "..."}
    void send(HttpExchange ex, String code) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean json = type != null && type.toLowerCase().startsWith("application/json");
        String body = StubServer.readBody(ex);
        Object url = null;
        if (json) {
            Map<String, Object> obj = Json.parseObject(body);
            url = obj == null ? null : obj.get("url");
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("url")) {
                    url = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        String link = url instanceof String ? ((String) url).trim() : "";
        Pairing p = live(code);
        if (p == null) {
            if (json) StubServer.sendJson(ex, 404, Json.obj("error", "unknown or expired code"));
            else StubServer.sendHtml(ex, 404, notFoundPage());
            return;
        }
        if (link.isEmpty() || link.length() > MAX_URL_LENGTH) {
            String why = link.isEmpty() ? "Ссылка пустая." : "Ссылка слишком длинная.";
            if (json) StubServer.sendJson(ex, 400, Json.obj("error", link.isEmpty() ? "empty url" : "url too long"));
            else StubServer.sendHtml(ex, 400, html(TITLE, "<p><b>" + why + "</b></p>\n", p.code));
            return;
        }
        synchronized (this) {
            p.url = link;
        }
        if (json) StubServer.sendJson(ex, 200, Json.obj());
        else StubServer.sendHtml(ex, 200, html(TITLE, "<p><b>" + SENT + "</b></p>\n", null));
    }

    private static String notFoundPage() {
        return html("Код не найден", "<p>Код не найден или устарел. Откройте отправку ссылки на телевизоре ещё раз.</p>\n",
                null);
    }

    /** A plain page; with a code it also has the form that sends a link to /api/v1/pair/CODE. */
    private static String html(String title, String message, String code) {
        StringBuilder out = new StringBuilder()
                .append("<!DOCTYPE html>\n<html lang=\"ru\">\n<head>\n<meta charset=\"utf-8\">\n")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n")
                .append("<title>").append(title).append("</title>\n</head>\n<body>\n")
                .append("<h1>").append(title).append("</h1>\n").append(message);
        if (code != null) {
            out.append("<form method=\"post\" action=\"/api/v1/pair/").append(code.replaceAll("[^0-9]", ""))
                    .append("\">\n<label for=\"url\">Ссылка на APK или список программ</label><br>\n")
                    .append("<input type=\"text\" id=\"url\" name=\"url\" maxlength=\"").append(MAX_URL_LENGTH)
                    .append("\" placeholder=\"https://\" autofocus required>\n")
                    .append("<button type=\"submit\">Отправить</button>\n</form>\n");
        }
        return out.append("</body>\n</html>\n").toString();
    }
}
