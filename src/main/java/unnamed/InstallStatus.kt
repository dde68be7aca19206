package unnamed

import android.content.Intent
import kotlinx.coroutines.channels.Channel

/** A program's install state, and the outcome of an install session. */
interface InstallStatus

object SuccessStatus : InstallStatus

object AbortedStatus : InstallStatus

/** Android asks the user to confirm the install through this intent. */
data class ConfirmStatus(@JvmField val intent: Intent) : InstallStatus

/** The outcome of install session sessionId (-1 when unknown). */
data class SessionResult(@JvmField val sessionId: Int, @JvmField val status: InstallStatus)

object InstallEvents {
    /** Session outcomes from InstallReceiver, read by the view model. */
    @JvmField
    val results = ResultChannel()

    class ResultChannel(private val channel: Channel<SessionResult> = Channel(Channel.UNLIMITED)) :
        Channel<SessionResult> by channel {
        /** Sends from Java without suspending: the channel has no bound. */
        fun send(result: Any) {
            channel.trySend(result as SessionResult)
        }
    }
}

object Api33Helper {
    @JvmStatic
    fun getIntentExtra(intent: Intent): Any? = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
}
