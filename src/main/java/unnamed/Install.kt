/*
 * Downloads a program's APK, reads its package and hands it to Android's package installer,
 * reporting each stage as a ProgressInfo. Downloader.download runs on the IO dispatcher and calls
 * fetchInto in a loop until one fetch completes. A partial file is resumed from its current
 * length, and the loop backs off 3 s after a network error while the step check allows it, or for
 * the server's retry_after after 429 or 503. The finished file is checked against the entry's size
 * and SHA-256 and deleted on a mismatch. ParseApkStep reads the name, version and label from the
 * file, DiscardFileTask deletes it, and WriteSessionTask streams it into an install session,
 * commits it with a broadcast to InstallReceiver and then deletes it.
 */
package unnamed

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import ru.alsanex.app.InstallReceiver
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.security.MessageDigest
import javax.net.ssl.SSLException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** What a program's line shows while it is on its way to the device. */
interface ProgressInfo

/** Bytes downloaded of total (0 when unknown); the server is busy, or the connection is retried. */
data class DownloadProgress(
    @JvmField val downloaded: Long,
    @JvmField val total: Long,
    @JvmField val serverBusy: Boolean,
    @JvmField val retrying: Boolean,
) : ProgressInfo

/**
 * Each stage that carries no data is one shared instance reached through INSTANCE; download
 * reports ProgressChecking while it verifies the finished file.
 */
class ProgressChecking private constructor() : ProgressInfo {
    companion object { @JvmField val INSTANCE = ProgressChecking() }
}

class ProgressPreparing private constructor() : ProgressInfo {
    companion object { @JvmField val INSTANCE = ProgressPreparing() }
}

class ProgressInstalling private constructor() : ProgressInfo {
    companion object { @JvmField val INSTANCE = ProgressInstalling() }
}

class ProgressConfirm private constructor() : ProgressInfo {
    companion object { @JvmField val INSTANCE = ProgressConfirm() }
}

/** How the account's catalog source stands. */
enum class SourceStatus { AVAILABLE, UNAVAILABLE }

/** What Android reads from a downloaded APK. */
data class ApkInfo(
    @JvmField val packageName: String,
    @JvmField val versionName: String,
    @JvmField val versionCode: Long,
    @JvmField val label: String,
)

/** A check that can turn true and then stays true. */
fun interface i31 {
    fun a(): Boolean
}

/** A time limit: t turns true once the time passes q (ms); r is the clock Counter reads. */
class yt0(@JvmField val q: Long) {
    @JvmField var t = false
    @JvmField val r: Any? = null

    fun h() {}

    /**
     * True while time has not passed limit: g(1000, 1000) is true, g(1000, 1001) is false.
     */
    fun g(limit: Long, time: Long): Boolean = time <= limit
}

/** The last time read (value) and the margin added to it (offset). */
class Counter(@JvmField var value: Long, @JvmField val offset: Long) {
    companion object {
        /**
         * Never goes below previous, so a clock set back repeats the earlier reading: previous
         * 5000 with a current time of 4000 gives 5000.
         */
        @JvmStatic
        fun next(@Suppress("UNUSED_PARAMETER") clock: Any?, previous: Long): Long = maxOf(previous, System.currentTimeMillis())
    }
}

/** Download progress of entry: kind 1 reports bytes downloaded of total. */
class ProgressCallback(@JvmField val manager: AppSourceManager, @JvmField val entry: AppEntry, @JvmField val kind: Byte) {
    /**
     * Always reports plain byte progress, marked neither busy nor retrying; kind is not read.
     */
    operator fun invoke(downloaded: Long, total: Long) = manager.updateProgress(entry, DownloadProgress(downloaded, total, false, false))
}

/** Kind 1: whether entry is still the program being downloaded; kind 12: shows a state of its line. */
class ValueCallback(@JvmField val manager: AppSourceManager, @JvmField val entry: AppEntry, @JvmField val kind: Byte) {
    /**
     * True only while the manager's active download has the same key as entry; download checks
     * this before each try and cancels itself once it is false.
     */
    operator fun invoke(): Boolean = manager.activeDownload.value?.app?.key == entry.key

    operator fun invoke(info: ProgressInfo) = manager.updateProgress(entry, info)
}

/** Reads the package of an APK file; null when Android cannot read it as one. */
class ParseApkStep(
    @JvmField val app: Application,
    @JvmField val apk: File,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> ApkInfo? {
    override suspend fun invoke(scope: CoroutineScope): ApkInfo? {
        val pm = app.packageManager
        // A file Android cannot read as a package gives null here, and that null is the step's
        // result.
        val info = pm.getPackageArchiveInfo(apk.path, 0) ?: return null
        val appInfo = info.applicationInfo
        val label = appInfo?.let {
            // loadLabel reads resources from the application's source paths, so both paths are
            // pointed at the archive first; with no applicationInfo, the package name serves as
            // the label.
            it.sourceDir = apk.path
            it.publicSourceDir = apk.path
            it.loadLabel(pm).toString()
        } ?: info.packageName
        // A missing versionName becomes an empty string.
        return ApkInfo(info.packageName, info.versionName ?: "", info.longVersionCode, label)
    }
}

/** Deletes a file that is not to be installed. */
class DiscardFileTask(
    @JvmField val file: File,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        file.delete()
    }
}

/** Writes the APK into install session sessionId and commits it; InstallReceiver gets the outcome. */
class WriteSessionTask(
    @JvmField val app: Application,
    @JvmField val apk: File,
    @JvmField val sessionId: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // use closes the session whether writing or committing throws; the file is deleted only
        // after commit returns, so a failure leaves it on disk.
        app.packageManager.packageInstaller.openSession(sessionId).use { session ->
            session.openWrite("base.apk", 0, apk.length()).use { out ->
                apk.inputStream().use { it.copyTo(out) }
                session.fsync(out)
            }
            // The session id is both the extra and the request code, so each session gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of one with the same id, and
            // FLAG_MUTABLE lets the installer add its status extras.
            val intent = Intent(app, InstallReceiver::class.java).putExtra("ru.alsanex.app.SESSION", sessionId)
            val pending = PendingIntent.getBroadcast(
                app, sessionId, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            session.commit(pending.intentSender)
        }
        apk.delete()
    }
}

object Api31Impl {
    /** Updates of programs this app installed need no confirmation (Android 12). */
    @JvmStatic
    fun applySessionParams(params: PackageInstaller.SessionParams) {
        // setRequireUserAction exists only from API 31, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= 31) params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
    }
}

/** The downloads folder, and downloads into it that resume after a break. */
class Downloader(@JvmField val directory: File, @JvmField val manager: AppSourceManager) {

    /**
     * Runs download on the caller's continuation with no dispatch, returning either its result or
     * the suspended marker, for callers that pass a Continuation themselves.
     */
    fun downloadAsync(
        entry: AppEntry,
        step: StepCheck,
        progress: ProgressCallback,
        stillActive: ValueCallback,
        state: ValueCallback,
        continuation: Continuation<Any?>,
    ): Any? = suspend { download(entry, step, progress, stillActive, state) }.startCoroutineUninterceptedOrReturn(continuation)

    /** The file of entry, downloaded, retried while step allows, and checked against its size and SHA-256. */
    suspend fun download(entry: AppEntry, step: StepCheck, progress: ProgressCallback, stillActive: ValueCallback, state: ValueCallback): File =
        withContext(Dispatchers.IO) {
            // Waits for any running clearJob to finish before the folder is created and written.
            manager.clearJob?.join()
            directory.mkdirs()
            // The name depends only on the entry's URL, so a later try for the same URL finds the
            // partial file and continues it.
            val file = File(directory, AppListParser.sha256Hex(entry.url.toByteArray()).take(32) + ".apk")
            while (true) {
                ensureActive()
                if (!stillActive()) throw kotlinx.coroutines.CancellationException("download dropped")
                val wait = try {
                    fetchInto(file, entry, progress)
                    break
                } catch (e: NetworkException) {
                    // A network failure is rethrown once step.a() is true; otherwise the line
                    // shows retrying with the bytes so far, and the loop waits 3000 ms.
                    if (step.a()) throw e
                    state(DownloadProgress(file.length(), entry.size, false, true))
                    3000L
                } catch (e: ServerBusy) {
                    state(DownloadProgress(file.length(), entry.size, true, false))
                    // The retry_after, already limited to 1..300 s, sets the wait: 30 gives 30000
                    // ms, and the line is marked busy.
                    e.seconds * 1000L
                }
                delay(wait)
            }
            state(ProgressChecking.INSTANCE)
            // A size of 0 or an empty sha256 skips that check. A mismatch deletes the file, so the
            // next download starts from byte 0 and does not append to bad bytes.
            if ((entry.size > 0 && file.length() != entry.size) ||
                (entry.sha256.isNotEmpty() && !sha256(file).equals(entry.sha256, ignoreCase = true))
            ) {
                file.delete()
                throw InstallException(InstallReceiver.statusMessage(PackageInstaller.STATUS_FAILURE_INVALID))
            }
            file
        }

    private class ServerBusy(val seconds: Int) : Exception()

    /** Appends the rest of the file from where an earlier try stopped. */
    private fun fetchInto(file: File, entry: AppEntry, progress: ProgressCallback) {
        /**
         * The bytes already on disk are where this try resumes; 0 means a fresh download.
         */
        val offset = file.length()
        /**
         * A path starting with / is on the app's server and gets the account token plus a Range
         * header. Any other URL goes through HttpFetcher with the offset, and an ApiException
         * there becomes a NetworkException so the loop retries it.
         */
        val connection: HttpURLConnection = if (entry.url.startsWith("/")) {
            manager.json.openConnection(entry.url, manager.getToken()).also {
                if (offset > 0) it.setRequestProperty("Range", "bytes=$offset-")
            }
        } else {
            try {
                HttpFetcher.openFollowingRedirects(entry.url, offset, "application/vnd.android.package-archive, */*")
            } catch (e: ApiException) {
                throw NetworkException()
            }
        }
        try {
            val code = connection.responseCode
            when {
                // A 416 with bytes on disk means nothing remains past offset, so the file counts
                // as complete and the size and hash check decides.
                code == 416 && offset > 0 -> return
                code == 401 -> throw UnauthorizedException()
                // The error body's retry_after defaults to 30 and is clamped to 1..300 seconds: 0
                // becomes 1, and 900 becomes 300.
                code == 429 || code == 503 -> throw ServerBusy(
                    JSONObject(JsonCodec.readErrorBody(connection)).optInt("retry_after", 30).coerceIn(1, 300),
                )
                code == 404 || code == 410 -> throw SourceUnavailableException("Файл программы больше не лежит по ссылке.")
                code != 200 && code != 206 -> throw SourceUnavailableException(ApiException(code, 3).displayText)
            }
            // Only a 206 appends; a 200 carries the whole file, so writing starts again at byte 0
            // even when bytes were on disk.
            val append = code == 206
            // The entry's size wins. Otherwise a 206 length is only the remainder, so 4000 bytes
            // after offset 6000 gives a total of 10000; an unknown length stays -1.
            val total = if (entry.size > 0) entry.size else connection.contentLengthLong.let { if (it > 0 && append) it + offset else it }
            connection.inputStream.use { input -> copy(input, FileOutputStream(file, append), if (append) offset else 0L, total, progress) }
        } catch (e: SSLException) {
            throw NetworkException()
        } catch (e: IOException) {
            throw NetworkException()
        } finally {
            connection.disconnect()
        }
    }

    /**
     * done starts at start, so progress counts the whole file. A report goes out after each
     * further 262144 bytes and once at the end: a fresh 600 KiB body read in 64 KiB chunks reports
     * at 256, 512 and 600 KiB.
     */
    private fun copy(input: InputStream, output: FileOutputStream, start: Long, total: Long, progress: ProgressCallback) {
        output.use {
            val buffer = ByteArray(65536)
            var done = start
            var reported = 0L
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                it.write(buffer, 0, read)
                done += read
                if (done - reported >= 262144) {
                    reported = done
                    progress.invoke(done, total)
                }
            }
            progress.invoke(done, total)
        }
    }

    /**
     * Hashes the file in 64 KiB chunks; download compares the hex result with the entry's sha256
     * and ignores case.
     */
    private fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(65536)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return HexUtils.toHex(digest.digest())
    }
}
