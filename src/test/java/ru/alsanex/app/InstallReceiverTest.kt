/*
 * Robolectric tests of InstallReceiver that turn a hand-built broadcast into a SessionResult on
 * InstallEvents.results. receive() fills the intent with optional status and session extras,
 * delivers it, and then takes the next result from the channel. Each call consumes exactly one
 * result, so the assertions run in order and rely on every broadcast posting one result.
 * statusMessage is also checked directly against the texts for several failure codes.
 */
package ru.alsanex.app

import android.content.Intent
import android.content.pm.PackageInstaller
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AbortedStatus
import unnamed.ConfirmStatus
import unnamed.ErrorStatus
import unnamed.InstallEvents
import unnamed.SessionResult
import unnamed.SuccessStatus

@RunWith(RobolectricTestRunner::class)
class InstallReceiverTest {
    /**
     * The session defaults to 5, and passing null leaves the extra out. The extra lambda adds
     * further extras before delivery.
     */
    private fun receive(status: Int?, session: Int? = 5, extra: (Intent) -> Unit = {}): SessionResult {
        val intent = Intent()
        status?.let { intent.putExtra(PackageInstaller.EXTRA_STATUS, it) }
        session?.let { intent.putExtra("ru.alsanex.app.SESSION", it) }
        extra(intent)
        InstallReceiver().onReceive(RuntimeEnvironment.getApplication(), intent)
        // The 5000 ms timeout makes a receiver that posts nothing fail the test instead of
        // blocking forever.
        return runBlocking { withTimeout(5000) { InstallEvents.results.receive() } }
    }

    @Test
    fun eachStatusReachesTheChannelWithItsSession() {
        assertEquals(SessionResult(5, SuccessStatus), receive(PackageInstaller.STATUS_SUCCESS))
        // With no session extra, the result carries session -1.
        assertEquals(SessionResult(-1, AbortedStatus), receive(PackageInstaller.STATUS_FAILURE_ABORTED, session = null))
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        assertEquals(SessionResult(5, ConfirmStatus(confirm)),
            receive(PackageInstaller.STATUS_PENDING_USER_ACTION) { it.putExtra(Intent.EXTRA_INTENT, confirm) })
        // STATUS_PENDING_USER_ACTION without EXTRA_INTENT yields the generic failure text, the
        // same one given when the status extra is missing.
        assertEquals(SessionResult(5, ErrorStatus("Не удалось установить программу.")),
            receive(PackageInstaller.STATUS_PENDING_USER_ACTION))
        assertEquals(SessionResult(5, ErrorStatus("Не хватает места на устройстве.")),
            receive(PackageInstaller.STATUS_FAILURE_STORAGE))
        // A missing status extra is not dropped: it still produces a result, with the generic
        // failure text.
        assertEquals(SessionResult(5, ErrorStatus("Не удалось установить программу.")), receive(null))
    }

    @Test
    fun statusMessagesAsWritten() {
        assertEquals("Программа не подходит этому устройству.",
            InstallReceiver.statusMessage(PackageInstaller.STATUS_FAILURE_INCOMPATIBLE))
        assertEquals("На устройстве стоит версия с другой подписью. Удалите её и установите программу снова.",
            InstallReceiver.statusMessage(PackageInstaller.STATUS_FAILURE_CONFLICT))
        assertEquals("Установку заблокировала система устройства.",
            InstallReceiver.statusMessage(PackageInstaller.STATUS_FAILURE_BLOCKED))
        assertEquals("Файл программы повреждён.", InstallReceiver.statusMessage(PackageInstaller.STATUS_FAILURE_INVALID))
        assertEquals("Не удалось установить программу.", InstallReceiver.statusMessage(PackageInstaller.STATUS_FAILURE))
    }
}
