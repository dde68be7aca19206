// Stand-in for the app's server: a small HTTP server on the loopback address that answers the
// app's API (login, logout, catalog, own APK, icons, downloads, pairing) from a data folder of APK
// files, their PNG icons and account-code.txt. JDK only (com.sun.net.httpserver).
//
//   java -cp CLASSES stubserver.StubServer [--port N] [--data DIR] [--make-data] [--pair-ttl SECONDS]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class StubServer {
    /** The data folder's file holding the account's login code (trimmed). */
    public static final String LOGIN_CODE_FILE = "account-code.txt";
    public static final String DEFAULT_DATA = "stubs/stubserver-data";
    public static final int MAX_LOGIN_FAILURES = 5;
    public static final long LOGIN_LOCK_SECONDS = 900;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern ICON = Pattern.compile("([0-9a-f]{32})\\.png");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final int MAX_BODY = 64 * 1024;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Object loginLock = new Object();
    private int loginFailures;
    private long lockedUntil;
    private volatile LongSupplier clock = System::currentTimeMillis;
    final Pairings pairings = new Pairings(this);

    private StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) serving the given data folder. */
    public static StubServer start(int port, Path dataDir) {
        try {
            StubServer s = new StubServer(port, dataDir);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Path dataDir() {
        return dataDir;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Replaces the clock (milliseconds) used for the login lock and pairing expiry and rate limit. */
    public void setClock(LongSupplier millis) {
        clock = millis;
    }

    /** Sets how long new pairings live (default 600 s), which "expires_in" reports. */
    public void setPairTtlSeconds(long seconds) {
        pairings.ttlSeconds = seconds;
    }

    long now() {
        return clock.getAsLong();
    }

    // ---- routing ----

    private void handle(HttpExchange ex) {
        try {
            route(ex, ex.getRequestURI().getRawPath());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, Json.obj("error", String.valueOf(e)));
            } catch (IOException | RuntimeException ignored) {
                // The answer was already under way.
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path) throws IOException {
        if (path.equals("/api/v1/login")) {
            if (allow(ex, "POST")) login(ex);
        } else if (path.equals("/api/v1/logout")) {
            if (allow(ex, "POST")) logout(ex);
        } else if (path.equals("/api/v1/programs")) {
            if (allow(ex, "GET")) programs(ex);
        } else if (path.equals("/api/v1/alsanex")) {
            if (allow(ex, "GET")) alsanex(ex);
        } else if (path.equals("/api/v1/pair")) {
            if (allow(ex, "POST")) pairings.create(ex);
        } else if (path.equals("/api/v1/pair/poll")) {
            if (allow(ex, "GET")) pairings.poll(ex);
        } else if (path.startsWith("/api/v1/pair/")) {
            if (allow(ex, "POST")) pairings.send(ex, path.substring("/api/v1/pair/".length()));
        } else if (path.startsWith("/p/")) {
            if (allow(ex, "GET")) pairings.page(ex, path.substring("/p/".length()));
        } else if (path.startsWith("/api/v1/icons/")) {
            if (allow(ex, "GET")) icon(ex, path.substring("/api/v1/icons/".length()), false);
        } else if (path.startsWith("/api/v1/alsanex/icons/")) {
            if (allow(ex, "GET")) icon(ex, path.substring("/api/v1/alsanex/icons/".length()), true);
        } else if (path.startsWith("/api/v1/download/")) {
            String decoded = ex.getRequestURI().getPath(); // %XX decoded: the file name itself
            if (allow(ex, "GET", "HEAD")) download(ex, decoded.substring(decoded.indexOf("/download/") + 10));
        } else {
            sendJson(ex, 404, Json.obj("error", "not found"));
        }
    }

    private static boolean allow(HttpExchange ex, String... methods) throws IOException {
        if (Arrays.asList(methods).contains(ex.getRequestMethod())) return true;
        ex.getResponseHeaders().set("Allow", String.join(", ", methods));
        sendJson(ex, 405, Json.obj("error", "method not allowed"));
        return false;
    }

    // ---- login, logout ----

    private void login(HttpExchange ex) throws IOException {
        String text = readBody(ex);
        Path codeFile = dataDir.resolve(LOGIN_CODE_FILE);
        int status;
        Map<String, Object> answer;
        synchronized (loginLock) {
            long now = now();
            if (lockedUntil > now) {
                status = 429;
                answer = Json.obj("retry_after", secondsUntil(lockedUntil, now));
            } else {
                if (lockedUntil != 0) { // the lock is over: start counting again
                    lockedUntil = 0;
                    loginFailures = 0;
                }
                Map<String, Object> body = Json.parseObject(text);
                Object code = body == null ? null : body.get("code");
                if (!(code instanceof String)) {
                    status = 400;
                    answer = Json.obj("error", "expected {\"code\": \"...\"}");
                } else if (!Files.isRegularFile(codeFile)) {
                    status = 500;
                    answer = Json.obj("error", "no " + LOGIN_CODE_FILE + " in the data folder");
                } else if (!((String) code).isEmpty() && MessageDigest.isEqual(Files.readString(codeFile, StandardCharsets.UTF_8).trim()
                        .getBytes(StandardCharsets.UTF_8), ((String) code).getBytes(StandardCharsets.UTF_8))) {
                    loginFailures = 0;
                    String token = randomHex(32);
                    tokens.add(token);
                    status = 200;
                    answer = Json.obj("token", token);
                } else {
                    if (++loginFailures >= MAX_LOGIN_FAILURES) lockedUntil = now + LOGIN_LOCK_SECONDS * 1000;
                    status = 401;
                    answer = Json.obj("error", "wrong code");
                }
            }
        }
        sendJson(ex, status, answer);
    }

    private void logout(HttpExchange ex) throws IOException {
        String token = bearer(ex);
        if (token != null && tokens.remove(token)) {
            sendJson(ex, 200, Json.obj());
        } else {
            sendJson(ex, 401, Json.obj("error", "unauthorized"));
        }
    }

    private boolean authorized(HttpExchange ex) {
        String token = bearer(ex);
        return token != null && tokens.contains(token);
    }

    // ---- catalog ----

    /** Every readable *.apk of the data folder, sorted by file name; unreadable ones are skipped. */
    List<ApkInfo> apks() throws IOException {
        List<ApkInfo> out = new ArrayList<>();
        for (Path file : apkFiles()) {
            try {
                out.add(ApkInfo.read(file));
            } catch (IOException e) {
                System.err.println("stubserver: skipping " + file.getFileName() + ": " + e.getMessage());
            }
        }
        return out;
    }

    private List<Path> apkFiles() throws IOException {
        if (!Files.isDirectory(dataDir)) return new ArrayList<>();
        try (Stream<Path> files = Files.list(dataDir)) {
            return files.filter(p -> p.getFileName().toString().endsWith(".apk") && Files.isRegularFile(p))
                    .sorted((a, b) -> a.getFileName().toString().compareTo(b.getFileName().toString()))
                    .collect(java.util.stream.Collectors.toList());
        }
    }

    /** The app's own APK (package ru.alsanex.app; the highest version code if several), or null. */
    private static ApkInfo ownApp(List<ApkInfo> apks) {
        ApkInfo best = null;
        for (ApkInfo a : apks) {
            if (a.isOwnApp() && (best == null || a.versionCode > best.versionCode)) best = a;
        }
        return best;
    }

    private void programs(HttpExchange ex) throws IOException {
        if (!authorized(ex)) {
            sendJson(ex, 401, Json.obj("error", "unauthorized"));
            return;
        }
        List<ApkInfo> apks = apks();
        List<Object> programs = new ArrayList<>();
        for (ApkInfo a : apks) {
            if (!a.isOwnApp()) programs.add(a.toJson("/api/v1/icons/"));
        }
        Map<String, Object> answer = Json.obj("programs", programs);
        ApkInfo own = ownApp(apks);
        if (own != null) answer.put("alsanex", own.toJson("/api/v1/alsanex/icons/"));
        sendJson(ex, 200, answer);
    }

    private void alsanex(HttpExchange ex) throws IOException {
        ApkInfo own = ownApp(apks());
        if (own == null) {
            sendJson(ex, 404, Json.obj("error", "no " + ApkInfo.OWN_PACKAGE + " APK on this server"));
        } else {
            sendJson(ex, 200, Json.obj("alsanex", own.toJson("/api/v1/alsanex/icons/")));
        }
    }

    // ---- icons, downloads ----

    private void icon(HttpExchange ex, String name, boolean ownOnly) throws IOException {
        if (!ownOnly && !authorized(ex)) {
            sendJson(ex, 401, Json.obj("error", "unauthorized"));
            return;
        }
        Matcher m = ICON.matcher(name);
        if (m.matches()) {
            for (ApkInfo a : apks()) {
                if (m.group(1).equals(a.iconMd5) && (!ownOnly || a.isOwnApp()) && Files.isRegularFile(a.iconFile)) {
                    ex.getResponseHeaders().set("Content-Type", "image/png");
                    send(ex, 200, Files.readAllBytes(a.iconFile));
                    return;
                }
            }
        }
        sendJson(ex, 404, Json.obj("error", "no such icon"));
    }

    private void download(HttpExchange ex, String name) throws IOException {
        Path file = null;
        for (Path p : apkFiles()) {
            if (p.getFileName().toString().equals(name)) file = p;
        }
        if (!authorized(ex)) {
            boolean own = false;
            try {
                own = file != null && ApkInfo.read(file).isOwnApp();
            } catch (IOException e) {
                // An unreadable APK is nobody's own app.
            }
            if (!own) {
                sendJson(ex, 401, Json.obj("error", "unauthorized"));
                return;
            }
        }
        if (file == null) {
            sendJson(ex, 404, Json.obj("error", "no such file"));
            return;
        }
        long length = Files.size(file);
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) { // bytes=N- or bytes=N-M; anything else is ignored
            start = parseOr(m.group(1), Long.MAX_VALUE);
            if (!m.group(2).isEmpty()) end = Math.min(end, parseOr(m.group(2), end));
            if (start >= length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                sendJson(ex, 416, Json.obj("error", "range not satisfiable"));
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (FileChannel channel = FileChannel.open(file);
             InputStream in = Channels.newInputStream(channel.position(start));
             OutputStream out = ex.getResponseBody()) {
            byte[] buffer = new byte[65536];
            long left = count;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) break;
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static long parseOr(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- helpers shared with Pairings ----

    static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String token = header.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] bytes = in.readNBytes(MAX_BODY);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    static void sendHtml(HttpExchange ex, int status, String html) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(ex, status, html.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static long secondsUntil(long untilMillis, long nowMillis) {
        return Math.max(1, (untilMillis - nowMillis + 999) / 1000);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return ApkInfo.hex(b);
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    // ---- command line ----

    public static void main(String[] args) throws Exception {
        int port = 8080;
        Path data = Paths.get(DEFAULT_DATA);
        boolean makeData = false;
        long pairTtl = -1;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--data": data = Paths.get(args[++i]); break;
                case "--make-data": makeData = true; break;
                case "--pair-ttl": pairTtl = Long.parseLong(args[++i]); break;
                default:
                    System.err.println("usage: StubServer [--port N] [--data DIR] [--make-data] [--pair-ttl SECONDS]");
                    System.exit(2);
            }
        }
        if (makeData) ApkMaker.makeDemoData(data);
        StubServer s = start(port, data);
        if (pairTtl >= 0) s.setPairTtlSeconds(pairTtl);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.err.println("stubserver: serving " + s.dataDir());
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join(); // serve until killed
    }
}
