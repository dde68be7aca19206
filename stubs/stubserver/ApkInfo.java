// Stand-in for the app's server: what the server says about one APK file of its data folder,
// read with Debian's `aapt dump badging`, the JDK's JarFile (v1 signer) and SHA-256/MD5 digests.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSigner;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApkInfo {
    /** The package of the app's own APK, which the catalog gives as "alsanex". */
    public static final String OWN_PACKAGE = "ru.alsanex.app";

    // aapt does not escape quotes inside values, so a value ends at a quote before " key=" or the end.
    private static final Pattern PAIR = Pattern.compile("(\\w+)='(.*?)'(?= \\w+='|$)");
    private static final Pattern QUOTED = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'");
    private static final Map<Path, ApkInfo> CACHE = new ConcurrentHashMap<>();

    public final Path file;
    public final String fileName;
    public final String label;
    public final String packageName;
    public final String versionName;
    public final long versionCode;
    public final int minSdk;
    public final int targetSdk;
    public final List<String> abis;
    public final String certSha256;
    public final long size;
    public final String sha256;
    /** The PNG beside the APK (same name, .png instead of .apk), or null. */
    public final Path iconFile;
    /** Lowercase hex MD5 of the PNG's bytes, or null when there is no icon. */
    public final String iconMd5;
    private final String stamp;

    private ApkInfo(Path file, String stamp) throws IOException {
        Map<String, String> badging = new HashMap<>();
        List<String> abis = new ArrayList<>();
        badging(file, badging, abis);
        this.file = file;
        this.fileName = file.getFileName().toString();
        this.stamp = stamp;
        this.packageName = badging.getOrDefault("name", "");
        this.label = badging.getOrDefault("label", packageName);
        this.versionName = badging.getOrDefault("versionName", "");
        this.versionCode = parseLong(badging.get("versionCode"), 0);
        this.minSdk = (int) parseLong(badging.get("sdkVersion"), 1);
        this.targetSdk = (int) parseLong(badging.get("targetSdkVersion"), minSdk);
        this.abis = Collections.unmodifiableList(abis);
        this.certSha256 = certSha256(file);
        this.size = Files.size(file);
        this.sha256 = hex(digest("SHA-256", file));
        Path icon = iconFileFor(file);
        this.iconFile = Files.isRegularFile(icon) ? icon : null;
        this.iconMd5 = iconFile == null ? null : hex(digest("MD5", icon));
    }

    public boolean isOwnApp() {
        return OWN_PACKAGE.equals(packageName);
    }

    /** Reads one APK, reusing the last answer while the APK and its PNG keep their size and mtime. */
    public static ApkInfo read(Path apk) throws IOException {
        Path key = apk.toAbsolutePath().normalize();
        Path icon = iconFileFor(key);
        String stamp = stamp(key) + "|" + (Files.isRegularFile(icon) ? stamp(icon) : "-");
        ApkInfo info = CACHE.get(key);
        if (info == null || !info.stamp.equals(stamp)) {
            info = new ApkInfo(key, stamp);
            CACHE.put(key, info);
        }
        return info;
    }

    static Path iconFileFor(Path apk) {
        String name = apk.getFileName().toString();
        return apk.resolveSibling(name.substring(0, name.length() - ".apk".length()) + ".png");
    }

    private static String stamp(Path file) throws IOException {
        return Files.size(file) + "@" + Files.getLastModifiedTime(file);
    }

    /** The catalog entry; iconPrefix is "/api/v1/icons/" or "/api/v1/alsanex/icons/". */
    public Map<String, Object> toJson(String iconPrefix) {
        return Json.obj(
                "name", label,
                "package", packageName,
                "version_name", versionName,
                "version_code", versionCode,
                "min_sdk", minSdk,
                "target_sdk", targetSdk,
                "abis", abis,
                "cert_sha256", certSha256,
                "size", size,
                "sha256", sha256,
                "download_path", "/api/v1/download/" + pathSegment(fileName),
                "icon_path", iconMd5 == null ? null : iconPrefix + iconMd5 + ".png");
    }

    /** Percent-encodes everything but unreserved characters, so any file name is one path segment. */
    static String pathSegment(String name) {
        StringBuilder out = new StringBuilder();
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    private static void badging(Path apk, Map<String, String> out, List<String> abis) throws IOException {
        Process process = new ProcessBuilder("aapt", "dump", "badging", apk.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String text;
        try (InputStream in = process.getInputStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running aapt", e);
        }
        boolean sawPackage = false;
        for (String line : text.split("\n")) {
            line = line.stripTrailing();
            if (line.startsWith("package:")) {
                sawPackage = true;
                Matcher m = PAIR.matcher(line);
                while (m.find()) out.put(m.group(1), unescape(m.group(2)));
            } else if (line.startsWith("sdkVersion:")) {
                out.put("sdkVersion", betweenQuotes(line));
            } else if (line.startsWith("targetSdkVersion:")) {
                out.put("targetSdkVersion", betweenQuotes(line));
            } else if (line.startsWith("application-label:")) {
                String label = betweenQuotes(line);
                if (label != null && !label.isEmpty()) out.put("label", label);
            } else if (line.startsWith("native-code:")) {
                Matcher m = QUOTED.matcher(line);
                while (m.find()) abis.add(unescape(m.group(1)));
            }
        }
        if (!sawPackage) throw new IOException("aapt dump badging gave no package line for " + apk);
    }

    /** The text between the line's first and last quote (aapt does not escape quotes in labels). */
    private static String betweenQuotes(String line) {
        int first = line.indexOf('\'');
        int last = line.lastIndexOf('\'');
        return first >= 0 && last > first ? unescape(line.substring(first + 1, last)) : null;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                out.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** SHA-256 of the first v1 signer certificate found on any entry, or "" when unsigned. */
    static String certSha256(Path apk) throws IOException {
        try (JarFile jar = new JarFile(apk.toFile(), true)) {
            byte[] buffer = new byte[8192];
            Certificate found = null;
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory()) continue;
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) >= 0) {
                        // Certificates are known only once the entry is read to its end.
                    }
                }
                if (found != null) continue;
                CodeSigner[] signers = entry.getCodeSigners();
                if (signers != null && signers.length > 0) {
                    found = signers[0].getSignerCertPath().getCertificates().get(0);
                } else {
                    Certificate[] certs = entry.getCertificates();
                    if (certs != null && certs.length > 0) found = certs[0];
                }
            }
            return found == null ? "" : hex(MessageDigest.getInstance("SHA-256").digest(found.getEncoded()));
        } catch (SecurityException e) {
            throw new IOException("bad signature in " + apk + ": " + e.getMessage(), e);
        } catch (CertificateEncodingException | NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static byte[] digest(String algorithm, Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) md.update(buffer, 0, n);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) out.append(String.format("%02x", b & 0xff));
        return out.toString();
    }
}
