/*
 * Starts MainActivity under Robolectric and works the ComposeHostView that fills its content frame
 * only through visible texts, clicks, typing and key events. act asserts that each action found
 * its target and then runs the main looper until it is idle, so the next step sees the new screen.
 * waitFor polls for text that appears after background work. The stub server supplies the catalog
 * and pairing, and DeviceSession answers install commits. Teardown destroys every activity that
 * was started before it stops the server.
 */
package unnamed

import android.content.pm.PackageInstaller
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.alsanex.app.MainActivity
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL

/** The screens, driven through MainActivity's ComposeHostView as a person would. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceSession::class])
class ScreenTest {
    private val server: StubServer = ServerFixture.start()
    /**
     * Keeps every controller, including those of tests that start the activity more than once, so
     * that teardown can destroy each one.
     */
    private val started = ArrayList<org.robolectric.android.controller.ActivityController<MainActivity>>()
    private lateinit var activity: MainActivity
    private lateinit var view: ComposeHostView

    @After
    fun stop() {
        started.forEach { it.pause().stop().destroy() }
        ServerFixture.stop(server)
    }

    private fun start(accept: Boolean = true) {
        activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        // Expects the first child of android.R.id.content to be the ComposeHostView, and the cast
        // fails otherwise.
        view = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeHostView
        settle()
        if (accept) {
            // The box is ticked before continuing, since the terms test shows that continuing
            // without it only brings a prompt.
            act { view.click("Я прочитал(а) условия и принимаю их") }
            act { view.click("Продолжить") }
        }
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idle()

    private fun act(action: () -> Boolean) {
        // A false return means the click, key or typing had nothing to act on.
        assertTrue(action())
        settle()
    }

    private fun waitFor(text: String) = ServerFixture.waitFor { view.texts().any { it.contains(text) } }

    @Test
    fun termsNeedTheBoxAndExitOrBackLeave() {
        start(accept = false)
        assertTrue(view.texts().containsAll(listOf("Условия использования AlsaNex", "Я прочитал(а) условия и принимаю их", "Продолжить", "Выйти")))
        act { view.click("Продолжить") }
        assertTrue(view.texts().contains("Чтобы продолжить, поставьте галочку."))
        // Back on the terms screen finishes the activity, as the exit button does.
        act { view.key(KeyEvent.KEYCODE_BACK) }
        assertTrue(activity.isFinishing)
        start(accept = false)
        act { view.click("Выйти") }
        assertTrue(activity.isFinishing)
        start()
        assertFalse(activity.isFinishing)
        assertTrue(view.texts().containsAll(listOf("О программе", "Добавить первую ссылку")))
        // The self-update line depends on a server reply, so the test waits for it.
        waitFor("Обновить AlsaNex до версии")
        // Four steps up move the focus to the links entry, which the screen dump marks with "> ".
        repeat(4) { act { view.key(KeyEvent.KEYCODE_DPAD_UP) } }
        assertTrue(view.screen().contains("> Мои ссылки"))
    }

    @Test
    fun aTypedLinkShowsItsGroupAndInstallsThroughTheLine() {
        start()
        act { view.click("Добавить первую ссылку") }
        act { view.type(server.baseUrl() + "/api/v1/download/alsanex.apk") }
        // The typed URL points at the stub server's APK, which is shown under the group alsanex.
        act { view.click("Добавить") }
        waitFor("Мои ссылки")
        val texts = view.texts()
        assertTrue(texts.containsAll(listOf("Добавить ссылку", "Мои ссылки", "О программе", "alsanex", "Установить")))
        act { view.click("alsanex") }
        waitFor("Загрузки · 1")
        // This text marks the install stage, reached once a commit is waiting for its answer.
        ServerFixture.waitFor { view.texts().any { it == "Установка" } }
        DeviceSession.answer(activity, PackageInstaller.STATUS_SUCCESS, null)
        // After success nothing is left queued, so the downloads section disappears.
        ServerFixture.waitFor { view.texts().none { it.startsWith("Загрузки") } }
    }

    @Test
    fun theCodeKeypadLogsInAndTheCatalogShows() {
        start()
        act { view.click("Войти в аккаунт по коду") }
        // Five digits come from clicks and the sixth from a key event, so both input paths feed
        // the same code.
        for (digit in "12345") act { view.click(digit.toString()) }
        act { view.key(KeyEvent.KEYCODE_6) }
        waitFor("Программы аккаунта")
        assertTrue(view.texts().containsAll(listOf("ТВ Плеер", "Заметки", "Обновить AlsaNex до версии 1.2.5")))
        act { view.click("ТВ Плеер") }
        act { view.click("Заметки") }
        // The first program is installing while the second waits in the queue.
        ServerFixture.waitFor { view.texts().containsAll(listOf("Установка", "В очереди")) }
        val component = android.content.ComponentName("tv.player", "tv.player.Main")
        // Registering the received APK lets the package manager resolve its launcher activity,
        // which the open button then starts.
        assertEquals("tv.player", DeviceSession.install(activity))
        DeviceSession.answer(activity, PackageInstaller.STATUS_SUCCESS, null)
        waitFor("Открыть")
        act { view.click("Открыть") }
        assertEquals(component, shadowOf(activity.application).nextStartedActivity.component)
        act { view.click("О программе") }
        act { view.click("Выйти из аккаунта") }
        waitFor("Войти в аккаунт")
    }

    @Test
    fun pairingShowsTheCodeAndThePhonesLinkArrives() {
        start()
        act { view.click("Добавить первую ссылку") }
        act { view.click("Отправить с телефона") }
        waitFor("Код: ")
        val code = view.texts().first { it.startsWith("Код: ") }
        // While the phone sends nothing, the same code stays and is polled every 3 s.
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }
        assertTrue(view.texts().contains(code))
        val page = view.texts().first { it.startsWith("Откройте на телефоне: ") }.removePrefix("Откройте на телефоне: ")
        // Swapping the page's /p/ path for the pairing API path lets the test post the URL as
        // JSON, as the phone would.
        val send = URL(page.replace("/p/", "/api/v1/pair/")).openConnection() as HttpURLConnection
        send.requestMethod = "POST"
        send.doOutput = true
        send.setRequestProperty("Content-Type", "application/json")
        send.outputStream.use { it.write("{\"url\":\"https://example.com/app.apk\"}".toByteArray()) }
        assertEquals(200, send.responseCode)
        // The posted URL must show up on the screen within one second of polling.
        ServerFixture.waitFor(java.time.Duration.ofSeconds(1)) { view.screen().contains("[https://example.com/app.apk]") }
    }

    @Test
    fun myLinksListsAndRemovesSources() {
        // A separate loopback server serves a list of two entries, so the added link is a list
        // rather than an APK.
        val lists = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val body = "[{\"name\":\"Плеер\",\"url\":\"a.apk\"},{\"name\":\"Ещё\",\"url\":\"b.apk\"}]".toByteArray()
        lists.createContext("/l.json") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
        lists.start()
        try {
            start()
            act { view.click("Добавить первую ссылку") }
            act { view.type("http://127.0.0.1:${lists.address.port}/l.json") }
            act { view.click("Добавить") }
            waitFor("Мои ссылки")
            act { view.click("Мои ссылки") }
            // The label shows host, port and path, then the link's kind and its program count.
            val label = "127.0.0.1:${lists.address.port}/l.json · список, 2 программы"
            assertTrue(view.texts().contains(label))
            act { view.click(label) }
            act { view.click("Удалить ссылку") }
            assertTrue(view.texts().contains("Ссылок пока нет."))
            act { view.key(KeyEvent.KEYCODE_BACK) }
            assertTrue(view.texts().contains("Добавить первую ссылку"))
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave it
            // running.
            lists.stop(0)
        }
    }
}
