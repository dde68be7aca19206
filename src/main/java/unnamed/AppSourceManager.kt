package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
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
    @JvmField val activeDownload = MutableStateFlow<DownloadState?>(null)
    @JvmField var sessionId = -1
    private var pairingJob: Job? = null

    /** The links the user added, in order. */
    @JvmField val sourcesFlow = MutableStateFlow<List<SourceEntry>>(emptyList())
    /** The programs of every source. */
    @JvmField val itemsFlow = MutableStateFlow<List<AppEntry>>(emptyList())
    /** The programs of each list source, by source id. */
    @JvmField val learnedInstalls = LinkedHashMap<String, ResolvedState>()
    /** Labels read from downloaded APKs, by source address or program key; saved. */
    @JvmField var learnedLabels: Map<String, String> = emptyMap()
    /** Why a source could not be read again, by source id. */
    @JvmField var learnedErrors: Map<String, String> = emptyMap()
    /** The groups of the main screen. */
    @JvmField val rowsFlow = MutableStateFlow<List<SourceGroup>>(emptyList())
    /** The programs waiting in the line after the active one. */
    @JvmField val queueFlow = MutableStateFlow<List<AppEntry>>(emptyList())
    @JvmField val eventFlow = MutableStateFlow<Any?>(null)
    @JvmField val statusFlow = MutableStateFlow<AppStatus?>(null)
    @JvmField val state = MutableStateFlow<UiState?>(null)
    private var installJob: Job? = null
    /** The emptying of the downloads folder once the line is empty; a new download waits for it. */
    @JvmField var clearJob: Job? = null
    private val sourcesDir = File(application.filesDir, "sources")

    init {
        scope.launch { for (result in InstallEvents.results) onInstallResult(result) }
    }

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

    /** Runs one of the request lambdas on the IO dispatcher. */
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
            refreshRows()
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
        refreshRows()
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
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> RetryingRequestCoroutine(this@AppSourceManager, continuation).invoke(this, continuation) }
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

    fun updateProgress(entry: AppEntry, info: ProgressInfo?) {
        progressFlow.value = if (info == null) progressFlow.value - entry.key else progressFlow.value + (entry.key to info)
        activeDownload.value?.let { if (it.app.key == entry.key) activeDownload.value = DownloadState(it.app, info) }
    }

    fun setEvent(event: Any?) {
        eventFlow.value = event
    }

    fun getStatus(): AppStatus? = statusFlow.value

    fun getSources(): List<SourceEntry> = sourcesFlow.value

    fun getItems(): List<AppEntry> = itemsFlow.value

    fun setItems(items: List<AppEntry>) {
        itemsFlow.value = items
    }

    fun getActiveDownload(): DownloadState? = activeDownload.value

    fun setState(value: UiState?) {
        state.value = value
    }

    fun addressFile(entry: SourceEntry) = File(sourcesDir, entry.id + ".url")

    fun jsonFile(entry: SourceEntry) = File(sourcesDir, entry.id + ".json")

    fun saveSources() {
        sourcesDir.mkdirs()
        val array = JSONArray()
        for (source in getSources()) array.put(JSONObject().put("id", source.id).put("host", source.host).put("kind", source.kind.name))
        File(sourcesDir, "sources.json").writeText(array.toString())
    }

    fun saveLearned() {
        sourcesDir.mkdirs()
        File(sourcesDir, "labels.json").writeText(JSONObject(learnedLabels).toString())
    }

    /** Reads the saved sources and labels, then the account and the updates. */
    fun load() {
        val labels = File(sourcesDir, "labels.json").takeIf { it.isFile }?.let { JSONObject(it.readText()) }
        learnedLabels = labels?.keys()?.asSequence()?.associateWith { labels.getString(it) } ?: emptyMap()
        val saved = File(sourcesDir, "sources.json").takeIf { it.isFile }?.let { JSONArray(it.readText()) } ?: JSONArray()
        val sources = (0 until saved.length()).map { saved.getJSONObject(it) }
            .map { SourceEntry(it.getString("id"), it.getString("host"), SourceKind.valueOf(it.getString("kind"))) }
        val items = ArrayList<AppEntry>()
        for (source in sources) {
            val address = addressFile(source).takeIf { it.isFile }?.readText() ?: source.host
            if (source.kind == SourceKind.APK) {
                items += directEntry(source, address)
            } else {
                val text = jsonFile(source).takeIf { it.isFile }?.readText() ?: continue
                val list = runCatching { AppListParser.parseProgramList(text, address, source.id) }.getOrNull() ?: continue
                learnedInstalls[source.id] = ResolvedState(list.apps, list.title)
                items += list.apps
            }
        }
        sourcesFlow.value = sources
        itemsFlow.value = items
        refreshRows()
        state.value = LoadedState
        scope.launch {
            loadCatalog()
            checkUpdates()
        }
    }

    private fun directEntry(source: SourceEntry, address: String) = AppEntry(
        learnedLabels[source.host] ?: AppListParser.extractName(address), "", "", 0, 0, 0, emptyList(), "", 0, "",
        source.host, null, source.id, true,
    )

    /** Adds a typed link: an APK becomes an APK source, a program list a list source. */
    suspend fun addLink(query: String) {
        val url = AppListParser.normalizeUrl(query)
        if (url == null) {
            failAdd("Это не похоже на ссылку. Проверьте адрес.")
            return
        }
        getSources().firstOrNull { it.host == url }?.let {
            setEvent(SelectAction(it))
            return
        }
        statusFlow.value = null
        val source: SourceEntry
        val apps: List<AppEntry>
        try {
            val id = AppListParser.sha256Hex(url.toByteArray()).take(16)
            val fetched = withContext(Dispatchers.IO) { HttpFetcher().fetch(url) }
            sourcesDir.mkdirs()
            if (fetched is ListLink) {
                source = SourceEntry(id, url, SourceKind.LIST)
                val list = AppListParser.parseProgramList(fetched.text, fetched.url, id)
                jsonFile(source).writeText(fetched.text)
                addressFile(source).writeText(fetched.url)
                learnedInstalls[id] = ResolvedState(list.apps, list.title)
                apps = list.apps
            } else {
                source = SourceEntry(id, url, SourceKind.APK)
                addressFile(source).writeText(url)
                learnedLabels = learnedLabels + (url to (fetched as Apk).fileName)
                saveLearned()
                apps = listOf(directEntry(source, url))
            }
        } catch (e: ApiException) {
            failAdd(e.displayText)
            return
        } catch (e: IllegalArgumentException) {
            failAdd(e.message ?: "")
            return
        }
        sourcesFlow.value = getSources() + source
        itemsFlow.value = getItems() + apps
        saveSources()
        refreshRows()
        setEvent(SelectAction(source))
    }

    private fun failAdd(message: String) {
        statusFlow.value = AppStatus(message)
        setEvent(Message(message))
    }

    /** The link field was edited: a new add may start. */
    fun clearStatus() {
        statusFlow.value = null
    }

    /** What pressing app does now. */
    fun statusOf(app: AppEntry): InstallStatus {
        errorsFlow.value[app.key]?.let { return ErrorStatus(it) }
        if (app.packageName.isEmpty()) return Unset.INSTANCE
        val installed = PackageLookup.lookup(context.packageManager, app.packageName) ?: return Unset.INSTANCE
        val signer = installed.signingInfo?.apkContentsSigners?.firstOrNull()
        if (app.certSha256.isNotEmpty() && signer != null && !AppListParser.sha256Hex(signer.toByteArray()).equals(app.certSha256, true)) {
            return VersionConflict(installed.versionName ?: "")
        }
        return if (app.versionCode > installed.longVersionCode) UpdateStatus(installed.versionName ?: "") else Launchable.INSTANCE
    }

    /** Builds the groups of the main screen: each source, then the account's catalog. */
    fun refreshRows() {
        val groups = ArrayList<SourceGroup>()
        for (source in getSources()) {
            val resolved = learnedInstalls[source.id]
            val apps = getItems().filter { it.id == source.id }
            groups += SourceGroup(
                source.id, resolved?.title ?: AppListParser.stripScheme(source.host), learnedErrors[source.id],
                apps.map { InstallRequest(it, statusOf(it)) }, null,
            )
        }
        catalogFlow.value?.let { catalog ->
            groups += SourceGroup("catalog", "Программы аккаунта", null, catalog.programs.map { InstallRequest(it, statusOf(it)) }, null)
        }
        rowsFlow.value = groups
    }

    /** Installed versions may have changed while the app was away. */
    fun refresh() {
        refreshRows()
    }

    /** The app may install packages. */
    fun isReady(): Boolean = context.packageManager.canRequestPackageInstalls()

    /** Starts Android's confirmation of an install. */
    fun start(data: Intent) {
        context.startActivity(Intent(data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Puts programs in the line; the first starts downloading when nothing else is. */
    fun addApps(apps: List<AppEntry>) {
        val inLine = queueFlow.value.map { it.key } + listOfNotNull(activeDownload.value?.app?.key)
        val added = apps.filter { it.key !in inLine }
        if (added.isEmpty()) return
        errorsFlow.value = errorsFlow.value - added.map { it.key }.toSet()
        queueFlow.value = queueFlow.value + added
        refreshRows()
        startNextDownload()
    }

    /** Takes app out of the line; false when it was not in it. */
    fun dismissApp(app: AppEntry): Boolean {
        if (activeDownload.value?.app?.key == app.key) {
            abortSession()
            return true
        }
        if (queueFlow.value.none { it.key == app.key }) return false
        queueFlow.value = queueFlow.value.filter { it.key != app.key }
        return true
    }

    /** Stops the active download or install and goes on with the line. */
    fun abortSession() {
        installJob?.cancel()
        installJob = null
        if (sessionId != -1) {
            runCatching { context.packageManager.packageInstaller.abandonSession(sessionId) }
            sessionId = -1
        }
        activeDownload.value?.let { updateProgress(it.app, null) }
        activeDownload.value = null
        startNextDownload()
    }

    fun startNextDownload() {
        if (activeDownload.value != null) return
        val next = queueFlow.value.firstOrNull()
        if (next == null) {
            clearJob = scope.launch { clearDownloads() }
            return
        }
        queueFlow.value = queueFlow.value.drop(1)
        activeDownload.value = DownloadState(next, null)
        sessionId = -1
        val step = StepCheck(yt0(System.currentTimeMillis() + 600000L), Counter(0L, 0L))
        val job = Tasks.launch(scope, null, PackageInstallCoroutine(this, next, step, null), 3)
        installJob = job
        job.invokeOnCompletion {
            scope.launch {
                // Without a committed session the install ended here: the line goes on.
                val failed = sessionId == -1 || errorsFlow.value.containsKey(next.key)
                if (installJob === job && failed && activeDownload.value?.app?.key == next.key) finishActive(activeDownload.value!!.app)
            }
        }
    }

    private fun finishActive(app: AppEntry) {
        updateProgress(app, null)
        activeDownload.value = null
        installJob = null
        sessionId = -1
        refreshRows()
        startNextDownload()
    }

    /** An install session's outcome from InstallReceiver. */
    fun onInstallResult(result: SessionResult) {
        val active = activeDownload.value?.app ?: return
        if (result.sessionId != sessionId && result.sessionId != -1) return
        when (val status = result.status) {
            is ConfirmStatus -> {
                updateProgress(active, ProgressConfirm.INSTANCE)
                if (isReady()) start(status.intent) else state.value = ResultState(status.intent)
                return
            }
            is ErrorStatus -> errorsFlow.value = errorsFlow.value + (active.key to status.message)
            else -> {}
        }
        finishActive(active)
    }

    /** A downloaded APK told what the direct entry is: its label is learned and the entry replaced. */
    fun updateEntry(entry: AppEntry, info: ApkInfo) {
        learnedLabels = learnedLabels + (entry.key to info.label)
        saveLearned()
        val updated = entry.copy(label = info.label, packageName = info.packageName, versionName = info.versionName, versionCode = info.versionCode)
        itemsFlow.value = getItems().map { if (it == entry) updated else it }
        activeDownload.value?.let { if (it.app == entry) activeDownload.value = DownloadState(updated, it.progress) }
        refreshRows()
    }

    fun refreshErrors() {
        refreshRows()
    }

    /** Programs with a newer version than the installed one. */
    fun updatable(): List<AppEntry> =
        (getItems() + (catalogFlow.value?.programs ?: emptyList())).filter { statusOf(it) is UpdateStatus }

    fun updateAll() = addApps(updatable())

    /** The app's own entry from the catalog or the server, when it is newer than this app. */
    suspend fun checkUpdates() {
        refreshRows()
        val own = catalogFlow.value?.alsanex
            ?: runCatching { fetchOwnEntry() }.getOrNull()?.let { ProgramParser.parseApp(JSONObject(it)) }
        val installed = PackageLookup.lookup(context.packageManager, context.packageName)?.longVersionCode ?: 0L
        selfUpdateFlow.value = own?.takeIf { it.versionCode > installed }
    }
}

/** The program being downloaded and installed now, and how far it is. */
data class DownloadState(@JvmField val app: AppEntry, @JvmField val progress: ProgressInfo?)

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
