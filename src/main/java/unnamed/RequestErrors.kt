package unnamed

/** The request errors under the names the request code uses for them. */
typealias RequestException = ApiException
typealias StatusError = ApiException
typealias NoConnectionException = NetworkException
typealias ServerUnreachableException = TlsException

/** No connection to the server. */
class NetworkException : ApiException("Нет связи с сервером. Проверьте интернет.")

/** The secure connection to the server failed. */
class TlsException : ApiException("Не удалось установить защищённое соединение с сервером. Проверьте дату и время.")

/** The server no longer accepts the account's token. */
class UnauthorizedException : ApiException("Вход в аккаунт больше не действует. Войдите снова.")

/** An install that failed with words for the user. */
open class InstallException(@JvmField val userMessage: String) : Exception(userMessage)

/** The downloaded file is not an APK; kind 0 is the form for a file from a list or the catalog. */
class InvalidApkException(userMessage: String) : InstallException(userMessage) {
    constructor(@Suppress("UNUSED_PARAMETER") kind: Byte) : this("Скачанный файл не открывается как программа Android.")
}

/** The program's source does not give the file now. */
class SourceUnavailableException(@JvmField val userMessage: String) : Exception(userMessage)
