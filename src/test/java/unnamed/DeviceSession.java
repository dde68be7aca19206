package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowPackageParser;

/**
 * The device's install session in the tests. Robolectric's own session drops what is written and
 * answers a commit at once without a status; this one keeps the APK and the status receiver, and
 * the test answers it as Android does.
 */
@Implements(PackageInstaller.Session.class)
public class DeviceSession extends ShadowPackageInstaller.ShadowSession {
    public static IntentSender receiver;
    /** The APK that the last session received. */
    public static File apk;

    @Implementation
    @Override
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
        apk = File.createTempFile("session", ".apk");
        apk.deleteOnExit();
        return new FileOutputStream(apk);
    }

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        receiver = statusReceiver;
    }

    /**
     * Android's install of the APK that the last session received: its package, versions and
     * components with their intent filters, so a launcher activity can be started. Gives the
     * package name.
     */
    public static String install(Context context) {
        PackageParser.Package parsed = ShadowPackageParser.callParsePackage(apk.toPath());
        Shadows.shadowOf(context.getPackageManager()).addPackageInternal(parsed);
        return parsed.packageName;
    }

    /** Android's answer to the last commit: a status, and for a confirmation its intent. */
    public static void answer(Context context, int status, Intent confirm) throws IntentSender.SendIntentException {
        Intent fillIn = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status);
        if (confirm != null) {
            fillIn.putExtra(Intent.EXTRA_INTENT, confirm);
        }
        receiver.sendIntent(context, 0, fillIn, null, null);
    }
}
