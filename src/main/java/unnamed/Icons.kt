package unnamed

import android.graphics.Bitmap

/** A decoded icon. */
class ImageResult(@JvmField val bitmap: Bitmap)

/** What the icon cache asks the view model for: value is the AppSourceManager (its token). */
class IconCallback(@JvmField val value: Any?)

typealias ScopedCacheEntry = ImageResult
typealias IoTask = IconLoadLambda
typealias RegexPattern = Regex
typealias IconFetcher = JsonCodec
typealias CallClient = JsonCodec
