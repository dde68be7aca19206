package unnamed

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.ApkMaker
import stubserver.StubServer
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

/** The stub server on a free loopback port over demo data made once, and a view model that uses it. */
object ServerFixture {
    val demoData: Path by lazy { Files.createTempDirectory("stubdata").also { ApkMaker.makeDemoData(it) } }

    fun start(data: Path = demoData): StubServer =
        StubServer.start(0, data).also { System.setProperty("alsanex.server", it.baseUrl()) }

    private val made = ArrayList<AppSourceManager>()

    /** A view model as the app makes it; stop() clears it, as leaving the screen does. */
    fun viewModel() = AppSourceManager(RuntimeEnvironment.getApplication()).also { made += it }

    fun stop(server: StubServer) {
        made.forEach { it.closeAll() }
        made.clear()
        server.stop()
    }

    fun login(vm: AppSourceManager) = runBlocking { vm.login(Files.readString(demoData.resolve("account-code.txt")).trim()) }

    /** Runs the main looper (and its clock, step by step) until done() holds, for 30 s at most. */
    fun waitFor(step: Duration = Duration.ofMillis(100), done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 30000
        while (System.currentTimeMillis() < deadline) {
            looper.idle()
            if (done()) return
            Thread.sleep(10)
            looper.idleFor(step)
        }
        error("condition not met")
    }
}
