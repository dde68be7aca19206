package unnamed

import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.alsanex.app.MainActivity
import java.time.Duration

/**
 * The start (README): MainActivity under Robolectric with the app's real classes, against the
 * server at alsanex.server. It prints the screen, then reads lines from standard input and prints
 * the screen after each: "click TEXT", "type TEXT", "key NAME" (DPAD_DOWN, BACK, ENTER, 5, ...),
 * "wait SECONDS", "quit", and, as the device answering the last install session, "device
 * success" (installs the APK the session received), "device failure" or "device confirm"; "device
 * allow" lets the app install programs and brings it back to the front. Each activity that the
 * app starts is printed. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceSession::class])
class StartApp {
    @Test
    fun run() {
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var view = host(controller.get())
        settle(1)
        show(view)
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            val command = line.substringBefore(' ')
            val argument = line.substringAfter(' ', "")
            val done = when (command) {
                "click" -> view.click(argument)
                "type" -> view.type(argument)
                "key" -> {
                    val code = KeyEvent.keyCodeFromString(if (argument.startsWith("KEYCODE_")) argument else "KEYCODE_$argument")
                    code != KeyEvent.KEYCODE_UNKNOWN && view.key(code)
                }
                "wait" -> true
                "device" -> if (argument == "allow") {
                    // Allowed in Android's settings, then back to the app.
                    shadowOf(controller.get().packageManager).setCanRequestPackageInstalls(true)
                    controller.pause().resume()
                    true
                } else DeviceSession.receiver != null && when (argument) {
                    "success" -> true.also {
                        val replaced = DeviceSession.install(controller.get()) == controller.get().packageName
                        DeviceSession.answer(controller.get(), PackageInstaller.STATUS_SUCCESS, null)
                        if (replaced) {
                            // Android ends an app whose own package it replaces; the person opens it again.
                            println("(the app was updated and has ended; it starts again)")
                            controller.get().finish()
                            controller.pause().stop().destroy()
                            controller = Robolectric.buildActivity(MainActivity::class.java).setup()
                            view = host(controller.get())
                        }
                    }
                    "failure" -> true.also { DeviceSession.answer(controller.get(), PackageInstaller.STATUS_FAILURE, null) }
                    "confirm" -> true.also {
                        DeviceSession.answer(controller.get(), PackageInstaller.STATUS_PENDING_USER_ACTION, Intent("android.content.pm.action.CONFIRM_INSTALL"))
                    }
                    else -> false
                }
                "quit" -> break
                else -> false
            }
            if (!done) println("(nothing to $line)")
            settle(if (command == "wait") argument.toIntOrNull() ?: 1 else 1)
            if (controller.get().isFinishing) {
                println("(the app has finished)")
                break
            }
            show(view)
        }
        controller.pause().stop().destroy()
    }

    /** Lets the main thread, the network and the app's clock run for about seconds. */
    private fun settle(seconds: Int) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(seconds * 10) {
            looper.idle()
            Thread.sleep(100)
            looper.idleFor(Duration.ofMillis(100))
        }
        looper.idle()
    }

    private fun host(activity: MainActivity) =
        activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeHostView

    private fun show(view: ComposeHostView) {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        while (true) println("(started: ${application.nextStartedActivity ?: break})")
        println("----")
        println(view.screen())
        println("----")
    }
}
