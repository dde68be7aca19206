/*
 * Robolectric tests of the view model's account work: login, token storage and rejection, pairing,
 * fetching the app's own entry, icon loading and caching, and clearing downloads. Each test gets a
 * StubServer from ServerFixture, and @After stops whichever server the field holds at the end.
 * View models come from ServerFixture.viewModel(), so separate instances share storage, which lets
 * tests check what survives a new instance. Some tests stop the server partway through to check
 * the offline path. A second local HttpServer serves icons over plain http.
 */
package unnamed

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import stubserver.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * This is a var because theOwnEntryIsReadOrNullWithoutIt replaces the server, and stop() must
     * stop the new one.
     */
    private var server: StubServer = ServerFixture.start()

    @After
    fun stop() = ServerFixture.stop(server)

    @Test
    fun loginWithTheCodeStoresTheTokenAndLoadsTheCatalog() {
        val vm = ServerFixture.viewModel()
        ServerFixture.login(vm)
        assertNotNull(vm.getToken())
        val catalog = vm.catalogFlow.value!!
        assertEquals(listOf("org.example.notes", "tv.player"), catalog.programs.map { it.packageName }.sorted())
        assertEquals("ru.alsanex.app", catalog.alsanex!!.packageName)
        assertTrue(catalog.alsanex!!.iconUrl!!.startsWith("/api/v1/alsanex/icons/"))
        assertEquals("", vm.getMessage())
        // A fresh view model reads the same token, so the token is kept outside the instance.
        assertEquals(vm.getToken(), ServerFixture.viewModel().getToken())
    }

    @Test
    fun loginErrorsGiveTheirWords() = runBlocking {
        val vm = ServerFixture.viewModel()
        // Five wrong codes each give the wrong-code text, and the sixth gets the lockout text
        // instead.
        repeat(5) {
            vm.login("000000")
            assertEquals("Неверный код. Попробуйте ещё раз.", vm.sessionFlow.value)
        }
        vm.login("000000")
        assertEquals("Слишком много попыток. Попробуйте снова через 15 мин.", vm.sessionFlow.value)
        server.stop()
        vm.login("123456")
        // With the server stopped, the message is NetworkException's displayText and no token is
        // stored.
        assertEquals(NetworkException().displayText, vm.sessionFlow.value)
        assertNull(vm.getToken())
    }

    @Test
    fun aRejectedTokenLogsOutAndLogoutForgetsIt() = runBlocking {
        val vm = ServerFixture.viewModel()
        ServerFixture.login(vm)
        val token = vm.getToken()!!
        vm.logout()
        assertNull(vm.getToken())
        val programs = URL(server.baseUrl() + "/api/v1/programs").openConnection() as HttpURLConnection
        programs.setRequestProperty("Authorization", "Bearer $token")
        // After logout the server rejects the old token with 401, so logout also ends it on the
        // server.
        assertEquals(401, programs.responseCode)

        // Putting the revoked token back and loading the catalog shows that a rejected token
        // clears both the token and the catalog.
        vm.tokenFlow.value = token
        vm.loadCatalog()
        assertNull(vm.getToken())
        assertNull(vm.catalogFlow.value)
    }

    @Test
    fun pairingPollsUntilThePhoneSendsALinkAndRenewsExpiredSessions() {
        val vm = ServerFixture.viewModel()
        // Pairing sessions expire after 2 s. The 2100 ms sleep below passes that time, and the
        // test then waits for a code different from the first.
        server.setPairTtlSeconds(2)
        vm.startPairing()
        ServerFixture.waitFor { vm.pairingFlow.value?.session != null }
        val session = vm.pairingFlow.value!!.session!!
        assertTrue(session.pageUrl.endsWith("/p/" + session.code))
        post(session.addUrl, "{\"url\":\"https://example.com/app.apk\"}")
        // The one-second wait bounds how quickly polling must pick up the link posted from the
        // phone side.
        ServerFixture.waitFor(Duration.ofSeconds(1)) { vm.pendingFlow.value != null }
        assertEquals("https://example.com/app.apk", vm.pendingFlow.value)
        Thread.sleep(2100)
        ServerFixture.waitFor(Duration.ofSeconds(1)) { vm.pairingFlow.value?.session?.code.let { it != null && it != session.code } }
        vm.stopPairing()
        assertNull(vm.pairingFlow.value)
    }

    @Test
    fun pairingWithoutTheServerSaysSo() {
        server.stop()
        val vm = ServerFixture.viewModel()
        vm.startPairing()
        ServerFixture.waitFor { vm.pairingFlow.value?.error != null }
        // When the server is down, pairing sets an error with this prefix and no session.
        assertTrue(vm.pairingFlow.value!!.error!!.startsWith("Не удалось получить код для телефона: нет связи с сервером"))
        assertNull(vm.pairingFlow.value!!.session)
    }

    /**
     * Posts JSON to the pairing add address and requires a 200 answer.
     */
    private fun post(url: String, json: String) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun theOwnEntryIsReadOrNullWithoutIt() = runBlocking {
        val vm = ServerFixture.viewModel()
        assertEquals("ru.alsanex.app", JSONObject(vm.fetchOwnEntry()!!).getString("package"))
        server.stop()
        val bare = Files.createTempDirectory("bare")
        // A server started on an empty temporary directory has no own entry, so fetchOwnEntry
        // returns null.
        server = ServerFixture.start(bare)
        assertNull(ServerFixture.viewModel().fetchOwnEntry())
    }

    @Test
    fun iconsComeFromPackagesServerFilesAndHttp() = runBlocking {
        val vm = ServerFixture.viewModel()
        shadowOf(vm.application.packageManager).setApplicationIcon("tv.player", ColorDrawable(Color.BLUE))
        // A "package:" path is read from the PackageManager, and an unknown package gives null.
        assertNotNull(vm.loadIcon("package:tv.player"))
        assertNull(vm.loadIcon("package:no.such.app"))
        ServerFixture.login(vm)
        val path = vm.catalogFlow.value!!.programs.first { it.iconUrl != null }.iconUrl!!
        val icon = vm.loadIcon(path)!!
        // A second load of the same path returns the same object, so icons are cached in memory.
        assertSame(icon, vm.loadIcon(path))
        val dir = File(vm.application.cacheDir, "icons")
        // The disk cache file is named by the path's last segment.
        assertEquals(listOf(path.substringAfterLast('/')), dir.list()!!.toList())
        server.stop()
        // A fresh view model still gets the icon after the server stops, so it is read from disk.
        assertNotNull(ServerFixture.viewModel().loadIcon(path))

        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val png = Files.readAllBytes(ServerFixture.demoData.resolve("tv-player.png"))
        http.createContext("/small.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        // The large body is the PNG plus 1048577 bytes, which is more than 1 MiB.
        http.createContext("/big.png") { val big = png + ByteArray(1048577); it.sendResponseHeaders(200, big.size.toLong()); it.responseBody.use { out -> out.write(big) } }
        http.start()
        try {
            val base = "http://127.0.0.1:" + http.address.port
            assertNotNull(vm.loadIcon("$base/small.png"))
            // The oversized icon gives null, and so does an unreachable port.
            assertNull(vm.loadIcon("$base/big.png"))
            assertNull(vm.loadIcon("http://127.0.0.1:1/none.png"))
            // Icons fetched over http are stored with ".img", and no ".tmp" file remains, even
            // after the rejected download.
            assertNotEquals(null, dir.list()!!.firstOrNull { it.endsWith(".img") })
            assertTrue(dir.list()!!.none { it.endsWith(".tmp") })
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun clearingDownloadsEmptiesTheFolder() = runBlocking {
        val vm = ServerFixture.viewModel()
        val dir = vm.downloadDirs.directory
        dir.mkdirs()
        File(dir, "a.apk").writeText("x")
        File(dir, "b.apk").writeText("y")
        vm.clearDownloads()
        // Clearing the downloads removes both files and leaves the directory empty.
        assertEquals(0, dir.list()!!.size)
    }
}
