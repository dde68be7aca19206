/*
 * Drives AppSourceManager's install pipeline under Robolectric against a stub server, with
 * DeviceSession shadowing PackageInstaller sessions so that every commit waits until the test
 * answers it. Each test logs in through ServerFixture and picks programs from the loaded catalog.
 * It starts installs through ActionHandler, AppListAction or addApps, then waits for the active
 * download to reach ProgressInstalling before it answers. The checks cover the queue, the order of
 * progress values, the status left after success, failure, abort or a bad file, resuming a partial
 * download, confirmation intents, update detection and the ready check.
 */
package unnamed

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceSession::class])
class InstallJobsTest {
    /**
     * Each test instance gets a new stub server, and stop releases it after the test.
     */
    private val server: StubServer = ServerFixture.start()

    @After
    fun stop() = ServerFixture.stop(server)

    /**
     * load runs before login, so the catalog the tests read is the logged-in account's.
     */
    private fun loggedIn() = ServerFixture.viewModel().apply { load(); ServerFixture.login(this) }

    /**
     * first throws if the package is not in the catalog, which fails the test early.
     */
    private fun program(vm: AppSourceManager, pkg: String) = vm.catalogFlow.value!!.programs.first { it.packageName == pkg }

    @Test
    fun aProgramIsDownloadedCheckedWrittenAndItsOutcomeArrives() {
        val vm = loggedIn()
        val player = program(vm, "tv.player")
        val notes = program(vm, "org.example.notes")
        val seen = ArrayList<ProgressInfo?>()
        // Unconfined runs the collector at each emission, so seen records every progress value in
        // order, short-lived ones included.
        vm.scope.launch(Dispatchers.Unconfined) { vm.activeDownload.collect { seen += it?.progress } }
        val handler = ActionHandler(1, vm, AppSourceManager::class.java, "install", "", 0, 5)
        handler.invoke(InstallRequest(player, Unset.INSTANCE))
        handler.invoke(InstallRequest(notes, Unset.INSTANCE))
        // The second request waits in the queue while the first one is active.
        assertEquals(listOf(notes), vm.queueFlow.value)
        ServerFixture.waitFor { vm.getActiveDownload()?.progress == ProgressInstalling.INSTANCE }
        // The last byte count equals the program's size, so the whole file was downloaded.
        assertEquals(DownloadProgress(player.size, player.size, false, false), seen.last { it is DownloadProgress })
        assertEquals(listOf(ProgressChecking.INSTANCE, ProgressPreparing.INSTANCE, ProgressInstalling.INSTANCE), seen.takeLast(3))
        val session = vm.application.packageManager.packageInstaller.getSessionInfo(vm.sessionId)!!
        assertEquals("tv.player", session.appPackageName)

        DeviceSession.answer(vm.application, PackageInstaller.STATUS_SUCCESS, null)
        // Success moves the queue on to notes and records no error.
        ServerFixture.waitFor { vm.getActiveDownload()?.app == notes }
        assertTrue(vm.errorsFlow.value.isEmpty())
        ServerFixture.waitFor { vm.getActiveDownload()?.progress == ProgressInstalling.INSTANCE }
        DeviceSession.answer(vm.application, PackageInstaller.STATUS_FAILURE, null)
        ServerFixture.waitFor { vm.getActiveDownload() == null }
        assertEquals(ErrorStatus("Не удалось установить программу."), vm.statusOf(notes))
        // This is polled because the download directory may be emptied some time after the failure
        // status arrives.
        ServerFixture.waitFor { vm.downloadDirs.directory.list().isNullOrEmpty() }
    }

    @Test
    fun confirmationIsStartedAndDismissAndRestoreWork() {
        val vm = loggedIn()
        val player = program(vm, "tv.player")
        vm.addApps(listOf(player))
        ServerFixture.waitFor { vm.getActiveDownload()?.progress == ProgressInstalling.INSTANCE }
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // The confirm intent arrives with STATUS_PENDING_USER_ACTION. It is accepted whether it
        // was started directly or handed to the UI through ResultState.
        DeviceSession.answer(vm.application, PackageInstaller.STATUS_PENDING_USER_ACTION, confirm)
        ServerFixture.waitFor { vm.getActiveDownload()?.progress == ProgressConfirm.INSTANCE }
        val started = shadowOf(vm.application).nextStartedActivity ?: (vm.state.value as ResultState).data
        assertEquals(confirm.action, started.action)

        // Acting with 0 on the active program cancels it, and repeating it starts it again.
        // dismiss and toggle below do the same through ActionHandler, and acting with 1 leaves no
        // progress entry for the key.
        AppListAction(vm, player, 0).invoke()
        assertNull(vm.getActiveDownload())
        AppListAction(vm, player, 0).invoke()
        assertEquals(player, vm.getActiveDownload()!!.app)
        ActionHandler(1, vm, AppSourceManager::class.java, "dismiss", "", 0, 7).invoke(player)
        assertNull(vm.getActiveDownload())
        ActionHandler(1, vm, AppSourceManager::class.java, "toggle", "", 0, 6).invoke(player)
        assertEquals(player, vm.getActiveDownload()!!.app)
        AppListAction(vm, player, 1).invoke()
        assertNull(vm.progressFlow.value[player.key])
    }

    @Test
    fun badFilesGiveTheirWordsAndBrokenDownloadsResume() {
        val vm = loggedIn()
        val player = program(vm, "tv.player")
        val whole = File(ServerFixture.demoData.toFile(), "tv-player.apk").readBytes()
        vm.downloadDirs.directory.mkdirs()
        // The partial file is named by the first 32 hex digits of the SHA-256 of the program URL
        // plus .apk, and half of the real APK is written into it.
        val partial = File(vm.downloadDirs.directory, AppListParser.sha256Hex(player.url.toByteArray()).take(32) + ".apk")
        partial.writeBytes(whole.copyOf(whole.size / 2))
        vm.addApps(listOf(player))
        val seen = ArrayList<ProgressInfo?>()
        vm.scope.launch(Dispatchers.Unconfined) { vm.activeDownload.collect { seen += it?.progress } }
        ServerFixture.waitFor { vm.getActiveDownload()?.progress == ProgressInstalling.INSTANCE }
        val downloads = seen.filterIsInstance<DownloadProgress>()
        // Every reported count is at or above half the file, so the download continued from the
        // partial file instead of starting over.
        assertTrue(downloads.isNotEmpty() && downloads.all { it.downloaded >= whole.size / 2 })
        DeviceSession.answer(vm.application, PackageInstaller.STATUS_FAILURE_ABORTED, null)
        ServerFixture.waitFor { vm.getActiveDownload() == null }
        // An aborted install leaves no error status.
        assertEquals(Unset.INSTANCE, vm.statusOf(player))

        // A hash of 64 zeros does not match the file, so the download is rejected as damaged.
        val wrongHash = player.copy(sha256 = "0".repeat(64))
        vm.addApps(listOf(wrongHash))
        ServerFixture.waitFor { vm.getActiveDownload() == null }
        assertEquals(ErrorStatus("Файл программы повреждён."), vm.statusOf(wrongHash))

        // Points at the catalog's icon, a real file that is not an APK, to reach the parse error.
        val direct = AppEntry("x", "", "", 0, 0, 0, emptyList(), "", 0, "", server.baseUrl() + "/api/v1/alsanex/icons/" +
            vm.catalogFlow.value!!.alsanex!!.iconUrl!!.substringAfterLast('/'), null, "src", true)
        vm.addApps(listOf(direct))
        ServerFixture.waitFor { vm.getActiveDownload() == null }
        assertEquals(ErrorStatus("По ссылке не программа Android: файл не открывается как APK."), vm.statusOf(direct))
    }

    @Test
    fun olderInstalledVersionsAreUpdatesAndTheAppsOwnUpdateIsOffered() {
        val vm = loggedIn()
        assertEquals("ru.alsanex.app", vm.application.packageName)
        val pm = shadowOf(vm.application.packageManager)
        // An older tv.player, with version code 1 and name 1.0, turns its catalog entry into an
        // update.
        pm.installPackage(PackageInfo().apply {
            packageName = "tv.player"; versionName = "1.0"; longVersionCode = 1
            applicationInfo = ApplicationInfo().apply { packageName = "tv.player" }
        })
        val player = program(vm, "tv.player")
        assertEquals(UpdateStatus("1.0"), vm.statusOf(player))
        assertEquals(listOf(player), vm.updatable())
        vm.updateAll()
        assertEquals(player, vm.getActiveDownload()!!.app)
        // The server offers the manager's own update with version code 125.
        ServerFixture.waitFor { vm.selfUpdateFlow.value != null }
        assertEquals(125L, vm.selfUpdateFlow.value!!.versionCode)
    }

    @Test
    fun resumeLoadsOnceAndStartsAReadyResult() {
        val vm = ServerFixture.viewModel()
        assertNull(vm.state.value)
        vm.load()
        assertEquals(LoadedState, vm.state.value)
        // Allowing install requests makes isReady true, and start then launches the intent it is
        // given.
        shadowOf(vm.application.packageManager).setCanRequestPackageInstalls(true)
        assertTrue(vm.isReady())
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        vm.start(confirm)
        assertNotNull(shadowOf(vm.application).nextStartedActivity)
    }
}
