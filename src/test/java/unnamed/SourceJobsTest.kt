/*
 * Tests that a view model turns added links into saved sources, reports bad links in Russian,
 * labels lists with Russian plurals, removes a source with everything tied to it, and opens
 * installed programs. Each test builds view models through ServerFixture and drives them only
 * through ActionHandler objects, whose last argument picks the action: by the assertions, 1 adds a
 * link, 2 gives a source's label, 3 selects, 5 reports an install result and 8 removes. Results
 * are read from eventFlow, and add() waits for a new event before the test goes on. Both servers
 * start when the test instance is built and stop in stop().
 */
package unnamed

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class SourceJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own stub server on a free
     * port, and ServerFixture.start points the alsanex.server property at it.
     */
    private val server: StubServer = ServerFixture.start()
    /**
     * Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
     * default.
     */
    private val lists: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /**
     * A getter, so the text is built from the port the server actually bound.
     */
    private val listBase get() = "http://127.0.0.1:" + lists.address.port

    init {
        // The list mixes an absolute link into the stub server with a relative one, which the
        // first test expects resolved against the list's own address as "$listBase/notes.apk".
        val list = """{"title":"Мой список","programs":[
            {"name":"Плеер","url":"${server.baseUrl()}/api/v1/download/alsanex.apk","package":"ru.alsanex.app"},
            {"name":"Заметки","url":"notes.apk"}]}"""
        lists.createContext("/list.json") { ex ->
            val body = list.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // An HTML page that is neither an APK nor a list; badLinksGiveTheirWords expects it to be
        // rejected.
        lists.createContext("/page") { ex ->
            val body = "<html></html>".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // Started only after both contexts are registered.
        lists.start()
    }

    @After
    fun stop() {
        // Closes the view models the fixture made before stopping the stub server, and then the
        // list server with no delay.
        ServerFixture.stop(server)
        lists.stop(0)
    }

    private fun handler(vm: AppSourceManager, kind: Int) =
        ActionHandler(1, vm, AppSourceManager::class.java, "action$kind", "", 0, kind.toByte())

    /**
     * Keeps the event object seen before the link is added, so the wait ends only on a different,
     * non-null event object; an equal but new object also counts.
     */
    private fun add(vm: AppSourceManager, link: String) {
        val before = vm.eventFlow.value
        handler(vm, 1).invoke(link)
        ServerFixture.waitFor { vm.eventFlow.value !== before && vm.eventFlow.value != null }
    }

    @Test
    fun linksBecomeSourcesThatAreSavedAndReadBack() {
        val vm = ServerFixture.viewModel().apply { load() }
        val apkLink = server.baseUrl() + "/api/v1/download/alsanex.apk"
        add(vm, apkLink)
        add(vm, "$listBase/list.json")
        // Destructuring assumes exactly two sources, in the order they were added.
        val (apk, list) = vm.getSources()
        assertEquals(SourceKind.APK, apk.kind)
        assertEquals("127.0.0.1:${server.port()}/api/v1/download/alsanex.apk · APK", handler(vm, 2).invoke(apk))
        // Two programs take the plural "программы"; the label drops the scheme and adds the list's
        // program count.
        assertEquals("127.0.0.1:${lists.address.port}/list.json · список, 2 программы", handler(vm, 2).invoke(list))
        assertEquals(SelectAction(list), vm.eventFlow.value)
        assertEquals(listOf("alsanex", "Плеер", "Заметки"), vm.getItems().map { it.label })
        assertEquals("$listBase/notes.apk", vm.getItems()[2].url)
        assertTrue(vm.getItems()[0].isDirect())

        // A second view model that only loads from storage must see the same sources and items,
        // which shows both were saved.
        val again = ServerFixture.viewModel().apply { load() }
        assertEquals(vm.getSources(), again.getSources())
        assertEquals(vm.getItems(), again.getItems())
        // An APK row is titled by its address without the scheme, and a list row by the title
        // inside the list.
        assertEquals(listOf("127.0.0.1:${server.port()}/api/v1/download/alsanex.apk", "Мой список"), again.rowsFlow.value.map { it.title }.take(2))

        // Adding a link that is already a source adds nothing and selects the existing source
        // instead.
        add(vm, apkLink)
        assertEquals(SelectAction(apk), vm.eventFlow.value)
        assertEquals(2, vm.getSources().size)
    }

    @Test
    fun badLinksGiveTheirWords() {
        val vm = ServerFixture.viewModel().apply { load() }
        add(vm, "ftp://x")
        assertEquals(Message("Это не похоже на ссылку. Проверьте адрес."), vm.eventFlow.value)
        assertEquals(AppStatus("Это не похоже на ссылку. Проверьте адрес."), vm.getStatus())
        handler(vm, 1).invoke("$listBase/page")
        assertEquals(Message("Это не похоже на ссылку. Проверьте адрес."), vm.eventFlow.value)
        // The status is cleared before the page link is tried again through add(), which waits for
        // the new message.
        vm.clearStatus()
        add(vm, "$listBase/page")
        assertEquals(Message("По ссылке не APK и не список программ. Для облачного диска нужна прямая ссылка на файл."), vm.eventFlow.value)
        // Neither rejected link leaves a source behind.
        assertTrue(vm.getSources().isEmpty())
    }

    @Test
    fun listLabelsFollowTheRussianPluralRule() {
        val vm = ServerFixture.viewModel()
        val source = SourceEntry("id", "https://h/l.json", SourceKind.LIST)
        // No resolved state is stored for this id yet, so the label carries no count.
        assertEquals("h/l.json · список", handler(vm, 2).invoke(source))
        val app = vm.getItems()
        // Worked cases of the rule: 1 and 21 end in 1 but not 11, giving "программа"; 3 takes
        // "программы"; 5, 11, 14 and 112 (ending in 12) take "программ".
        for ((count, word) in listOf(1 to "программа", 3 to "программы", 5 to "программ", 11 to "программ", 14 to "программ", 21 to "программа", 112 to "программ")) {
            // Stores count copies of one parsed program under the source id, so only the count in
            // the label changes from one pass to the next.
            vm.learnedInstalls["id"] = ResolvedState(List(count) { AppListParser.parseProgramList("[{\"name\":\"a\",\"url\":\"a.apk\"}]", "http://h/", "id").apps[0] }, null)
            assertEquals("h/l.json · список, $count $word", handler(vm, 2).invoke(source))
        }
        handler(vm, 3).invoke(source)
        assertEquals(SelectAction(source), vm.eventFlow.value)
        assertTrue(app.isEmpty())
    }

    @Test
    fun removingASourceDropsItsFilesLabelsErrorsAndDownload() {
        val vm = ServerFixture.viewModel().apply { load() }
        add(vm, server.baseUrl() + "/api/v1/download/alsanex.apk")
        add(vm, "$listBase/list.json")
        val (apk, list) = vm.getSources()
        // Only the key tied to the removed list's program should go; the APK source's host key and
        // the unrelated "other" key must stay.
        vm.learnedLabels = vm.learnedLabels + ("$listBase/notes.apk" to "Notes") + ("other" to "kept")
        vm.learnedErrors = mapOf(list.id to "broken", "x" to "kept")
        // Starts a download of the list's "Заметки" item, so removing the list must also end that
        // download.
        vm.addApps(listOf(vm.getItems()[2]))
        assertEquals("$listBase/notes.apk", vm.getActiveDownload()!!.app.url)
        handler(vm, 8).invoke(list)
        assertNull(vm.getActiveDownload())
        assertEquals(listOf(apk), vm.getSources())
        // Removal deletes the list's stored files but not those of the other source.
        assertFalse(vm.jsonFile(list).exists() || vm.addressFile(list).exists())
        assertTrue(vm.addressFile(apk).exists())
        assertEquals(setOf(apk.host, "other"), vm.learnedLabels.keys)
        assertEquals(mapOf("x" to "kept"), vm.learnedErrors)
        assertEquals(listOf(apk.id), vm.getItems().map { it.id })
        assertEquals(listOf(apk), ServerFixture.viewModel().apply { load() }.getSources())
    }

    @Test
    fun openingAnInstalledProgramPrefersTheLeanbackLauncher() {
        val vm = ServerFixture.viewModel()
        val pm = shadowOf(vm.application.packageManager)
        val app = AppEntry("Плеер", "tv.player", "1", 1, 0, 0, emptyList(), "", 0, "", "u", null, null)
        // The package is installed with no activities at first, so opening it must report that it
        // has no launch screen.
        pm.installPackage(PackageInfo().apply { packageName = "tv.player"; applicationInfo = ApplicationInfo().apply { packageName = "tv.player" } })
        handler(vm, 5).invoke(InstallRequest(app, Launchable.INSTANCE))
        assertEquals(Message("Плеер: у программы нет экрана запуска."), vm.eventFlow.value)
        // Both a normal and a TV launcher activity are added, so the following open shows which
        // one is preferred.
        for (category in listOf(Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_LEANBACK_LAUNCHER)) {
            val component = ComponentName("tv.player", "tv.player.$category")
            pm.addActivityIfNotPresent(component)
            pm.addIntentFilterForActivity(component, android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(category) })
        }
        handler(vm, 5).invoke(InstallRequest(app, Launchable.INSTANCE))
        val started = shadowOf(vm.application).nextStartedActivity
        assertEquals("tv.player." + Intent.CATEGORY_LEANBACK_LAUNCHER, started.component!!.className)
        // The activity is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        handler(vm, 5).invoke(InstallRequest(app, ErrorStatus("Не хватает места на устройстве.")))
        assertEquals(Message("Плеер: не хватает места на устройстве.."), vm.eventFlow.value)
        // A version conflict names the version already on the device; only the start of the
        // message is checked.
        handler(vm, 5).invoke(InstallRequest(app, VersionConflict("0.9")))
        assertTrue((vm.eventFlow.value as Message).text.startsWith("Плеер: на устройстве стоит версия 0.9 с другой подписью."))
    }
}
