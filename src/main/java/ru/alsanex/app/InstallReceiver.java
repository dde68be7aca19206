/*
 * Turns the platform's install-session status broadcast into an InstallStatus and posts it, paired
 * with the session id, to InstallEvents.results. onReceive picks success, aborted, a pending user
 * confirmation or an error. statusMessage supplies the user-facing error text for the error cases.
 */
package ru.alsanex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import unnamed.AbortedStatus;
import unnamed.Api33Helper;
import unnamed.ConfirmStatus;
import unnamed.ErrorStatus;
import unnamed.InstallEvents;
import unnamed.InstallStatus;
import unnamed.SessionResult;
import unnamed.SuccessStatus;

/** Приёмник статуса сеанса установки пакета. */
public final class InstallReceiver extends BroadcastReceiver {

    /** Сообщения для ошибок установки по коду статуса. */
    public static String statusMessage(int status) {
        // Only five failure codes get their own text; every other code, including STATUS_FAILURE
        // and STATUS_PENDING_USER_ACTION, falls through to the generic message.
        return switch (status) {
            case PackageInstaller.STATUS_FAILURE_STORAGE -> "Не хватает места на устройстве.";
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> "Программа не подходит этому устройству.";
            case PackageInstaller.STATUS_FAILURE_CONFLICT ->
                    "На устройстве стоит версия с другой подписью. Удалите её и установите программу снова.";
            case PackageInstaller.STATUS_FAILURE_BLOCKED -> "Установку заблокировала система устройства.";
            case PackageInstaller.STATUS_FAILURE_INVALID -> "Файл программы повреждён.";
            default -> "Не удалось установить программу.";
        };
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without a status extra is read as STATUS_FAILURE, so it ends up as an
        // ErrorStatus with the generic message.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_FAILURE);
        InstallStatus result;
        switch (status) {
            case PackageInstaller.STATUS_SUCCESS:
                result = SuccessStatus.INSTANCE;
                break;
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                result = AbortedStatus.INSTANCE;
                break;
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                // Интент подтверждения для пользователя приходит вложенным в исходный.
                Intent confirm;
                // From Android 13 the nested intent is read through Api33Helper; older releases
                // use the untyped getParcelableExtra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    confirm = (Intent) Api33Helper.getIntentExtra(intent);
                } else {
                    confirm = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
                }
                // If no confirmation intent is attached, the result becomes an error;
                // statusMessage(STATUS_PENDING_USER_ACTION) then returns the generic text.
                result = confirm != null
                        ? new ConfirmStatus(confirm)
                        : new ErrorStatus(statusMessage(status));
                break;
            default:
                result = new ErrorStatus(statusMessage(status));
        }
        // Exactly one result is sent per broadcast; the session id defaults to -1 when the extra
        // is absent.
        InstallEvents.results.send(new SessionResult(
                intent.getIntExtra("ru.alsanex.app.SESSION", -1), result));
    }
}
