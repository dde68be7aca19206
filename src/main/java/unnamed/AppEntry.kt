package unnamed

/**
 * One program that can be installed: from a list link, an APK link (a direct entry) or the account
 * catalog. id is the source the entry came from (null for the catalog).
 */
data class AppEntry @JvmOverloads constructor(
    @JvmField val label: String,
    @JvmField val packageName: String,
    @JvmField val versionName: String,
    @JvmField val versionCode: Long,
    @JvmField val minSdk: Int,
    @JvmField val targetSdk: Int,
    @JvmField val abis: List<String>,
    @JvmField val certSha256: String,
    @JvmField val size: Long,
    @JvmField val sha256: String,
    @JvmField val url: String,
    @JvmField val iconUrl: String?,
    @JvmField val id: String?,
    /** The entry stands for an APK link of its own. */
    @JvmField val direct: Boolean = false,
) {
    /** Labels and errors learned about the entry are kept under its download address. */
    @JvmField
    val key: String = url

    fun key(): String = key

    /** The entry's place on the screen: its package, or its address while the package is unknown. */
    fun id(): String = packageName.ifEmpty { url }

    fun hasUrl(): Boolean = url.isNotEmpty()

    fun isDirect(): Boolean = direct
}

/** A parsed program list: its title (null when it has none) and its entries. */
data class AppList(@JvmField val title: String?, @JvmField val apps: List<AppEntry>)

/** The title and the raw entries of a program list before they are read. */
class ProgramList(@JvmField val first: Any?, @JvmField val second: Any?)

/** The account catalog: its programs and, when the server offers one, the app's own entry. */
data class Catalog(@JvmField val programs: List<AppEntry>, @JvmField val alsanex: AppEntry?)

/** What a link holds: an APK (Apk, compared by file name) or a program list (ListLink). */
interface ApkKey

/** A link whose body is a program list: the text and the address it was read from. */
data class ListLink(@JvmField val text: String, @JvmField val url: String) : ApkKey
