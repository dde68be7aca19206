package unnamed

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.io.IOException
import javax.net.ssl.SSLException
import kotlin.coroutines.Continuation

typealias PairingController = AppSourceManager

/** A pairing with the server: the code and page shown, the poll token, and when it expires (ms). */
data class PairingSession(
    @JvmField val code: String,
    @JvmField val pollToken: String,
    @JvmField val pageUrl: String,
    @JvmField val addUrl: String,
    @JvmField val expiresAt: Long,
)

/** The send-from-phone panel: the current session and the error shown instead of it. */
data class PairingState(@JvmField val session: PairingSession?, @JvmField val error: String?) {
    companion object {
        /** copy with Kotlin's default-argument mask: bit 0 keeps session, bit 1 keeps error. */
        @JvmStatic
        fun copyOf(state: PairingState, session: PairingSession?, error: String?, unused1: Any?, unused2: Any?, mask: Int) =
            PairingState(if (mask and 1 != 0) state.session else session, if (mask and 2 != 0) state.error else error)
    }
}

/** What one poll of a pairing gave. */
sealed interface PollResult
object PollPending : PollResult
data class PollCode(@JvmField val code: String) : PollResult

/** One poll of session: whether the phone has sent a link yet; null when the pairing is gone. */
class SessionTask(
    @JvmField val controller: PairingController,
    @JvmField val session: PairingSession?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @JvmField val kind: Byte,
) : suspend (CoroutineScope) -> PollResult? {
    override suspend fun invoke(scope: CoroutineScope): PollResult? {
        val connection = controller.json.openConnection("/api/v1/pair/poll", session?.pollToken)
        try {
            val code = connection.responseCode
            if (code == 404) return null
            if (code != 200) throw ApiException(code, 3)
            val body = JSONObject(JsonCodec.readResponseBody(connection))
            return if (body.optString("status") == "done") PollCode(body.getString("url")) else PollPending
        } catch (e: SSLException) {
            throw TlsException()
        } catch (e: IOException) {
            throw NetworkException()
        } finally {
            connection.disconnect()
        }
    }
}
