// Stand-in for the app's server: makes small real APKs (Debian's aapt, the JDK's keytool and
// jarsigner) and their PNG icons for the stand-in server's data folder, for tests and the demo.
// Needs the Debian packages aapt and android-framework-res.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public final class ApkMaker {
    public static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    public static final String KEYSTORE_NAME = "stub-keystore.jks";
    public static final String KEY_ALIAS = "stub";
    public static final String KEY_PASSWORD = "stubpass";

    private ApkMaker() {
    }

    /**
     * Makes dir/fileName signed with the keystore dir/stub-keystore.jks (created when missing). A
     * tvActivity (a class name such as ".Main", or null for none) is declared as the TV launcher
     * activity.
     */
    public static Path make(Path dir, String fileName, String packageName, int versionCode, String versionName,
                            String label, int minSdk, int targetSdk, List<String> abis, boolean withIcon,
                            String tvActivity) throws IOException {
        return make(dir, fileName, packageName, versionCode, versionName, label, minSdk, targetSdk, abis, withIcon,
                tvActivity, dir.resolve(KEYSTORE_NAME));
    }

    /** As above, with the keystore at a given path (created when missing). */
    public static Path make(Path dir, String fileName, String packageName, int versionCode, String versionName,
                            String label, int minSdk, int targetSdk, List<String> abis, boolean withIcon,
                            String tvActivity, Path keystore) throws IOException {
        Files.createDirectories(dir);
        Path work = Files.createTempDirectory("apkmaker");
        try {
            Path manifest = work.resolve("AndroidManifest.xml");
            Files.writeString(manifest, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
                    + "    package=\"" + xml(packageName) + "\"\n"
                    + "    android:versionCode=\"" + versionCode + "\"\n"
                    + "    android:versionName=\"" + xml(versionName) + "\">\n"
                    + "  <uses-sdk android:minSdkVersion=\"" + minSdk + "\" android:targetSdkVersion=\""
                    + targetSdk + "\"/>\n"
                    + "  <application android:label=\"" + xml(label) + "\" android:hasCode=\"false\">\n"
                    + (tvActivity == null ? "" : "    <activity android:name=\"" + xml(tvActivity)
                        + "\" android:exported=\"true\"><intent-filter>\n"
                        + "      <action android:name=\"android.intent.action.MAIN\"/>\n"
                        + "      <category android:name=\"android.intent.category.LEANBACK_LAUNCHER\"/>\n"
                        + "    </intent-filter></activity>\n")
                    + "  </application>\n"
                    + "</manifest>\n", StandardCharsets.UTF_8);
            // `aapt dump badging` prints application-label only for an APK with a resource table,
            // so the APK gets one string resource.
            Path values = Files.createDirectories(work.resolve("res/values"));
            Files.writeString(values.resolve("strings.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<resources><string name=\"stub\">stub</string></resources>\n", StandardCharsets.UTF_8);
            Path packaged = work.resolve("packaged.apk");
            run("aapt", "package", "-f", "-M", manifest.toString(), "-S", work.resolve("res").toString(),
                    "-I", FRAMEWORK_RES, "-F", packaged.toString());
            Path withLibs = work.resolve("libs.apk");
            addLibs(packaged, withLibs, abis);
            ensureKeystore(keystore);
            run("jarsigner", "-keystore", keystore.toString(), "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD,
                    "-digestalg", "SHA-256", "-sigalg", "SHA256withRSA", withLibs.toString(), KEY_ALIAS);
            Path out = dir.resolve(fileName);
            Files.move(withLibs, out, StandardCopyOption.REPLACE_EXISTING);
            Path icon = ApkInfo.iconFileFor(out);
            if (withIcon) {
                writeIcon(icon, new Color(packageName.hashCode() & 0xffffff));
            } else {
                Files.deleteIfExists(icon);
            }
            return out;
        } finally {
            try (Stream<Path> files = Files.walk(work)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** Copies the zip, keeping every entry as it was, and adds lib/ABI/libstub.so for each ABI. */
    private static void addLibs(Path in, Path out, List<String> abis) throws IOException {
        try (ZipFile zip = new ZipFile(in.toFile());
             ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry old = entries.nextElement();
                byte[] data;
                try (InputStream is = zip.getInputStream(old)) {
                    data = is.readAllBytes();
                }
                put(zos, old.getName(), data, old.getMethod());
            }
            for (String abi : abis) {
                byte[] lib = ("\u007fELF stub library for " + abi + "\n").getBytes(StandardCharsets.US_ASCII);
                put(zos, "lib/" + abi + "/libstub.so", lib, ZipEntry.STORED);
            }
        }
    }

    private static void put(ZipOutputStream zos, String name, byte[] data, int method) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(method == ZipEntry.STORED ? ZipEntry.STORED : ZipEntry.DEFLATED);
        if (entry.getMethod() == ZipEntry.STORED) {
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setSize(data.length);
            entry.setCompressedSize(data.length);
            entry.setCrc(crc.getValue());
        }
        zos.putNextEntry(entry);
        zos.write(data);
        zos.closeEntry();
    }

    private static synchronized void ensureKeystore(Path keystore) throws IOException {
        if (Files.isRegularFile(keystore)) return;
        Path parent = keystore.toAbsolutePath().getParent();
        if (parent != null) Files.createDirectories(parent);
        run("keytool", "-genkeypair", "-keystore", keystore.toString(), "-storetype", "JKS",
                "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD, "-alias", KEY_ALIAS, "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "10000", "-dname", "CN=AlsaNex Stub");
    }

    /** Writes a 96x96 PNG of one colour. */
    public static void writeIcon(Path png, Color color) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) image.setRGB(x, y, color.getRGB());
        }
        if (!ImageIO.write(image, "png", png.toFile())) throw new IOException("no PNG writer");
    }

    private static void run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output;
        try (InputStream in = process.getInputStream()) {
            output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            if (process.waitFor() != 0) {
                throw new IOException(String.join(" ", command) + " failed:\n" + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted: " + command[0], e);
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }

    /** Fills a data folder with the demo account code, two programs (tv-player with a TV launcher activity) and the app's own APK. */
    public static void makeDemoData(Path dir) throws IOException {
        Files.createDirectories(dir);
        Path code = dir.resolve(StubServer.LOGIN_CODE_FILE);
        if (!Files.exists(code)) Files.writeString(code, "123456\n");
        List<Path> made = new ArrayList<>();
        made.add(make(dir, "tv-player.apk", "tv.player", 3, "1.2", "ТВ Плеер", 21, 33,
                Arrays.asList("arm64-v8a", "armeabi-v7a"), true, ".Main"));
        made.add(make(dir, "notes.apk", "org.example.notes", 1, "1.0", "Заметки", 21, 30, List.of(), false, null));
        made.add(make(dir, "alsanex.apk", ApkInfo.OWN_PACKAGE, 125, "1.2.5", "AlsaNex", 21, 34, List.of(), true, null));
        for (Path p : made) System.out.println("made " + p);
    }

    /** java stubserver.ApkMaker [DATA_DIR] (default stubs/stubserver-data) */
    public static void main(String[] args) throws IOException {
        makeDemoData(Paths.get(args.length > 0 ? args[0] : StubServer.DEFAULT_DATA));
    }
}
