package unnamed

import android.app.Application
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The view model: the account (token, catalog), pairing with a phone, the program sources and the
 * line of downloads and installs. Its flows are what the screens show.
 */
class AppSourceManager(@JvmField val application: Application) : CloseableRegistry() {
    @JvmField val context: Context = application
    @JvmField val json = JsonCodec()
    @JvmField val cache = FileCache(File(application.filesDir, "cache"))
    @JvmField val downloadDirs = Downloader(File(application.cacheDir, "downloads"), this)
    @JvmField val iconCache = IconCache(
        File(application.cacheDir, "icons"), json, json, application.packageManager, IconCallback(this), 96,
    )
    private val prefs = application.getSharedPreferences("account", Context.MODE_PRIVATE)

    /** The account's token; null while logged out. */
    @JvmField val tokenFlow = MutableStateFlow(prefs.getString("token", null))
    @JvmField val catalogFlow = MutableStateFlow<Catalog?>(null)
    /** The app's own entry when the server offers a newer one. */
    @JvmField val selfUpdateFlow = MutableStateFlow<AppEntry?>(null)
    /** The six-digit code typed so far. */
    @JvmField val messageFlow = MutableStateFlow("")
    /** The login's error words, cleared as the next code is typed. */
    @JvmField val sessionFlow = MutableStateFlow<String?>(null)
    @JvmField val loadingFlow = MutableStateFlow(false)
    @JvmField val busyFlow = MutableStateFlow(false)
    @JvmField val sourceStatusFlow = MutableStateFlow(SourceStatus.AVAILABLE)
    /** The send-from-phone panel; null while closed. */
    @JvmField val pairingFlow = MutableStateFlow<PairingState?>(null)
    /** A link the phone sent, waiting to be put in the link field. */
    @JvmField val pendingFlow = MutableStateFlow<String?>(null)
    /** Install errors by entry key. */
    @JvmField val errorsFlow = MutableStateFlow<Map<String?, String?>>(emptyMap())
    @JvmField val progressFlow = MutableStateFlow<Map<String, ProgressInfo>>(emptyMap())
    @JvmField val activeDownload = MutableStateFlow<Selection2?>(null)
    @JvmField var sessionId = -1
    private var pairingJob: Job? = null

    val scope: CoroutineScope get() = Modifier2.scopeOf(this)

    fun getToken(): String? = tokenFlow.value

    fun getMessage(): String = messageFlow.value

    fun setMessage(message: String) {
        messageFlow.value = message
    }

    fun setLoading(loading: Boolean) {
        loadingFlow.value = loading
    }

    fun setBusy(busy: Boolean) {
        busyFlow.value = busy
    }

    fun setStatus(status: SourceStatus) {
        sourceStatusFlow.value = status
    }

    private fun storeToken(token: String?) {
        prefs.edit().putString("token", token).apply()
        tokenFlow.value = token
    }

    /** Runs one of the first commit's request lambdas on the IO dispatcher. */
    private suspend fun request(task: Any): Any? =
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, task as suspend CoroutineScope.() -> Any?)

    /** Logs in with the six-digit code; the error words go to sessionFlow. */
    suspend fun login(code: String) {
        try {
            val token = request(ApiCall(this, code, null, 3)) as String
            storeToken(token)
            sessionFlow.value = null
            loadCatalog()
        } catch (e: ApiException) {
            sessionFlow.value = e.displayText
        } finally {
            messageFlow.value = ""
            loadingFlow.value = false
        }
    }

    /** The catalog of the account: from the cache first, then from the server. */
    suspend fun loadCatalog() {
        val token = getToken() ?: return
        (request(ApiCall(this, "catalog.json", null, 0)) as String?)?.let { cached ->
            if (catalogFlow.value == null) catalogFlow.value = runCatching { ProgramParser.parseCatalog(cached) }.getOrNull()
        }
        try {
            val text = request(ApiCall(this, token, null, 2)) as String
            catalogFlow.value = ProgramParser.parseCatalog(text)
            cache.write("catalog.json", text)
            setStatus(SourceStatus.AVAILABLE)
        } catch (e: UnauthorizedException) {
            handleUnauthorized()
        } catch (e: ApiException) {
            setStatus(SourceStatus.UNAVAILABLE)
        }
    }

    /** The server no longer knows the token: the account is logged out here. */
    fun handleUnauthorized() {
        storeToken(null)
        catalogFlow.value = null
        cache.delete("catalog.json")
    }

    suspend fun logout() {
        val token = getToken() ?: return
        try {
            request(ApiCall(this, token, null, 1))
        } catch (e: ApiException) {
            // The token is dropped here even when the server cannot be told.
        }
        handleUnauthorized()
        request(PairingTask(this, null, 1))
    }

    /** The app's own entry on the server: its JSON, or null when the server has none. */
    suspend fun fetchOwnEntry(): String? = request(PairingTask(this, null, 2)) as String?

    /** Empties the downloads folder. */
    suspend fun clearDownloads() {
        request(PairingTask(this, null, 0))
    }

    fun currentState(): PairingState? = pairingFlow.value

    fun updateState(state: PairingState) {
        pairingFlow.value = state
    }

    /** Opens the send-from-phone panel and polls its pairing until it is closed. */
    fun startPairing() {
        pairingFlow.value = PairingState(null, null)
        pairingJob?.cancel()
        pairingJob = scope.launch {
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> RespCookies(this@AppSourceManager, continuation).invoke(this, continuation) }
        }
    }

    fun stopPairing() {
        pairingJob?.cancel()
        pairingJob = null
        pairingFlow.value = null
    }

    /** The phone sent a link: it waits for the link field. */
    fun onCode(code: String, @Suppress("UNUSED_PARAMETER") continuation: Continuation<Any?>): Any? {
        pendingFlow.value = code
        return Unit
    }

    /** Loads an icon through the icon cache. */
    suspend fun loadIcon(source: String): ImageResult? =
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> iconCache.load(source, continuation) } as ImageResult?

    fun updateProgress(entry: AppEntry, info: ProgressInfo) {
        progressFlow.value = progressFlow.value + (entry.key to info)
        activeDownload.value?.let { if (it.app == entry) activeDownload.value = Selection2(entry, info) }
    }

    fun updateEntry(entry: AppEntry, info: ApkInfo) {}

    fun refreshErrors() {}
}

/** The program being downloaded and installed now, and how far it is. */
data class Selection2(@JvmField val app: AppEntry, @JvmField val progress: ProgressInfo?)

/** Small text files kept by name. */
class FileCache(private val directory: File) {
    fun read(name: String): String? = File(directory, name).takeIf { it.isFile }?.readText()

    fun write(name: String, text: String) {
        directory.mkdirs()
        File(directory, name).writeText(text)
    }

    fun delete(name: String) {
        File(directory, name).delete()
    }
}
