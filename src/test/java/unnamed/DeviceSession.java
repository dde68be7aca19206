package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

/**
 * The device's install session in the tests. Robolectric's own session answers a commit at once
 * without a status; this one keeps the status receiver, and the test answers it as Android does.
 */
@Implements(PackageInstaller.Session.class)
public class DeviceSession extends ShadowPackageInstaller.ShadowSession {
    public static IntentSender receiver;

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        receiver = statusReceiver;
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
