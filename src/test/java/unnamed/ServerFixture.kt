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

    fun viewModel() = AppSourceManager(RuntimeEnvironment.getApplication())

    fun login(vm: AppSourceManager) = runBlocking { vm.login(Files.readString(demoData.resolve("account-code.txt")).trim()) }

    /** Runs the main looper (and its clock, step by step) until done() holds. */
    fun waitFor(step: Duration = Duration.ofMillis(100), done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(600) {
            looper.idle()
            if (done()) return
            Thread.sleep(10)
            looper.idleFor(step)
        }
        error("condition not met")
    }
}
