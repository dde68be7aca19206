package unnamed

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** What a link added by the user holds. */
enum class SourceKind { APK, LIST }

/** A link added by the user: id names its files, host is its address. */
data class SourceEntry(@JvmField val id: String, @JvmField val host: String, @JvmField val kind: SourceKind)

/** The programs read from a list source, and the list's title. */
data class ResolvedState(@JvmField val apps: List<AppEntry>, @JvmField val title: String?)

/** One group of the main screen: a source (or the account's catalog) and its programs. */
data class SourceGroup(
    @JvmField val id: String,
    @JvmField val title: String?,
    @JvmField val error: String?,
    @JvmField val items: List<InstallRequest>,
    @JvmField val detail: String?,
) {
    companion object {
        /** copy with Kotlin's default-argument mask (a set bit keeps that field). */
        @JvmStatic
        fun copy(group: SourceGroup, items: List<*>, mask: Int): SourceGroup {
            @Suppress("UNCHECKED_CAST")
            return group.copy(items = if (mask and 8 != 0) group.items else items as List<InstallRequest>)
        }
    }
}

/** A program on the screen with what pressing it does. */
data class InstallRequest(@JvmField val app: AppEntry, @JvmField val status: InstallStatus)

/** Not installed. */
class Unset private constructor() : InstallStatus {
    companion object { @JvmField val INSTANCE = Unset() }
}

/** Installed and up to date: pressing opens it. */
class Launchable private constructor() : InstallStatus {
    companion object { @JvmField val INSTANCE = Launchable() }
}

/** Installed in an older version (installedVersion): pressing updates it. */
data class UpdateStatus(@JvmField val installedVersion: String) : InstallStatus

/** The install failed with message: a session's outcome, then the program's state. */
data class ErrorStatus(@JvmField val message: String) : InstallStatus

/** Installed with another signature, in version. */
data class VersionConflict(@JvmField val version: String) : InstallStatus

/** The add-link field's state: the words of the last failed add, kept until the link is edited. */
data class AppStatus(@JvmField val error: String?)

/** Words for the user (a message line). */
data class Message(@JvmField val text: String)

/** My links: this source is selected. */
data class SelectAction(@JvmField val entry: SourceEntry)

/** What MainActivity.onResume looks at. */
interface UiState

/** The sources are loaded. */
object LoadedState : UiState

/** An intent to start once the app is in front (Android's install confirmation). */
data class ResultState(@JvmField val data: Intent) : UiState

/** The progress of a line entry reset: none. */
object ProgressStatus {
    @JvmField val idle: ProgressInfo? = null
}

object PackageLookup {
    /** The installed package with its signers, or null when it is not installed. */
    @JvmStatic
    fun lookup(pm: PackageManager, packageName: String): PackageInfo? = try {
        pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

/** The view model's jobs started from the screen: kind 1 adds a link, kind 3 logs in with a code. */
class LoadJob(
    @JvmField val manager: AppSourceManager,
    @JvmField val argument: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @JvmField val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind.toInt() == 1) manager.addLink(argument) else manager.login(argument)
    }
}

/** Kind 2: after the sources changed, the installed versions and the updates are read again. */
class RefreshJob(
    @JvmField val manager: AppSourceManager,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @JvmField val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.checkUpdates()
    }
}
