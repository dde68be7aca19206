package unnamed

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLException

/**
 * The app's server: its address (the system property alsanex.server, this machine by default)
 * and the JSON requests to it. A token goes in the Authorization header.
 */
class JsonCodec(@JvmField val baseUrl: String = System.getProperty("alsanex.server") ?: "http://localhost:8080") {

    fun openConnection(path: String, token: String?): HttpURLConnection {
        val connection = URL(baseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 30000
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("User-Agent", "AlsaNex/1.2.4 (Android)")
        if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
        return connection
    }

    /** The bytes at a server path, at most 1 MiB, as an icon is fetched. */
    @Throws(ApiException::class)
    fun fetch(path: String, token: String?): ByteArray {
        val connection = openConnection(path, token)
        try {
            val code = connection.responseCode
            if (code == 401) throw UnauthorizedException()
            if (code != 200) throw ApiException(code, 3)
            return connection.inputStream.use { AppListParser.readBytes(it, 1048576) }
        } catch (e: SSLException) {
            throw TlsException()
        } catch (e: IOException) {
            throw NetworkException()
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        @JvmStatic
        fun readResponseBody(connection: HttpURLConnection): String =
            connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }

        /** The body of an error answer; "{}" when it has none. */
        @JvmStatic
        fun readErrorBody(connection: HttpURLConnection): String =
            connection.errorStream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: "{}"
    }
}
