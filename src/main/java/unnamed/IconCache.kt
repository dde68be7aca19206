/*
 * Loads icons for a string source and keeps the decoded results in an LruCache, keyed by a name
 * derived from the source. load is a state machine. At label 0 it derives the key and returns a
 * cache hit at once; otherwise it takes mutex (label 1) and checks the cache again. On a miss it
 * runs an IoTask on Dispatchers.IO (label 2), caches a non-null result and releases the lock.
 * Every path that holds the lock unlocks it, including thrown errors. decode shrinks a bitmap by a
 * power of two so its shorter side stays at or above maxDimension.
 */
package unnamed

import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.math.min
import kotlinx.coroutines.Dispatchers

class IconCache(
    @JvmField val cacheDir: File,
    @JvmField val source: IconFetcher,
    callClient: CallClient,
    @JvmField val packageManager: PackageManager,
    @JvmField val fallback: IconCallback,
    @JvmField val maxDimension: Int,
) {
    /**
     * Holds 80 entries, because LruCache counts each entry as size one when sizeOf is not
     * overridden, as here.
     */
    val memCache = LruCache<String, ScopedCacheEntry>(80)
    /**
     * One mutex for all keys, so only one miss at a time runs a background load. A second caller
     * waiting for the same key finds the first caller's entry on the recheck.
     */
    val mutex = SimpleMutex()

    /**
     * Reads the bounds first, then doubles the sample size while the shorter side stays at least
     * maxDimension. E.g. 1000x600 with maxDimension 128: 600/2=300 and 600/4=150 pass, 600/8=75 fails,
     * so sampling is 4 and about 250x150 is decoded. Unreadable bytes give null.
     */
    fun decode(bytes: ByteArray): ScopedCacheEntry? {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        val w = opts.outWidth; val h = opts.outHeight
        // A zero or negative side means the bounds pass could not read the bytes as an image.
        if (w <= 0 || h <= 0) return null

        var sampleSize = 1
        while (min(w, h) / (sampleSize * 2) >= maxDimension) {
            sampleSize *= 2
        }
        return BitmapFactory.decodeByteArray(
            bytes,
            0,
            bytes.size,
            BitmapFactory.Options().apply {
                inSampleSize = sampleSize
            }
        )?.let { ScopedCacheEntry(it) }
    }

    fun load(source: String, continuation: Continuation<Any?>): Any? {
        val frame: IconLoadContinuation
        // A set top bit in label marks a resume of an existing frame. The bit is cleared and the
        // frame reused; otherwise a new frame wraps the caller's continuation.
        if (continuation is IconLoadContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label -= Int.MIN_VALUE
            frame = continuation
        } else {
            frame = IconLoadContinuation(this, continuation)
        }
        var result = frame.result
        val cache = memCache
        val suspended = COROUTINE_SUSPENDED
        val lock: SimpleMutex
        val key: String
        if (frame.label == 2) {
            // Resumed with the result of the background decode.
            lock = frame.lock
            key = frame.key
            try {
                Suspends.throwOnFailure(result)
            } catch (e: Throwable) {
                lock.unlock(null)
                throw e
            }
        } else {
            val pendingSource: String?
            when (frame.label) {
                0 -> {
                    Suspends.throwOnFailure(result)
                    // An unrecognised source yields no key, and load returns null without locking
                    // or touching the cache.
                    key = fileNameFor(source) ?: return null
                    val cached = cache.get(key)
                    if (cached != null) {
                        return cached
                    }
                    frame.source = source
                    frame.key = key
                    lock = mutex
                    frame.lock = lock
                    // Label 1 is stored before lock() so that, if lock() suspends, the resume
                    // restores source, key and lock from the frame.
                    frame.label = 1
                    if (lock.lock(frame) === suspended) {
                        return suspended
                    }
                    pendingSource = source
                }
                1 -> {
                    lock = frame.lock
                    key = frame.key
                    pendingSource = frame.source
                    Suspends.throwOnFailure(result)
                }
                else -> {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            var cached: ScopedCacheEntry? = null
            try {
                // Checked again under the lock before loading in the background.
                cached = cache.get(key)
                if (cached == null) {
                    val task = IoTask(pendingSource, this, key, null, 1)
                    frame.source = null
                    frame.key = key
                    frame.lock = lock
                    frame.label = 2
                    result = Suspends.withContext(Dispatchers.IO, task, frame)
                    if (result === suspended) {
                        return suspended
                    }
                }
            } catch (e: Throwable) {
                lock.unlock(null)
                throw e
            }
            // A hit on the recheck releases the lock here, because the code below only handles a
            // freshly loaded result.
            if (cached != null) {
                lock.unlock(null)
                return cached
            }
        }
        var entry: ScopedCacheEntry? = null
        try {
            // A null task result is returned without being cached, so the next call for the key
            // tries the load again.
            entry = result as ScopedCacheEntry?
            if (entry != null) {
                cache.put(key, entry)
            }
        } catch (e: Throwable) {
            lock.unlock(null)
            throw e
        }
        lock.unlock(null)
        return entry
    }

    companion object {
        @JvmField
        val FILE_NAME_PATTERN = RegexPattern("[0-9a-f]{32}\\.(png|webp|jpg)")

        @JvmStatic
        fun fileNameFor(source: String): String? {
            // Package sources are used unchanged as keys. http and https sources become the first
            // 32 characters of AppListParser.sha256Hex plus .img, a 36-character key. Any other
            // source keeps only its last path segment, and only when that segment is 32 of 0-9a-f
            // followed by .png, .webp or .jpg; anything else gives null.
            if (source.startsWith("package:")) return source
            if (source.startsWith("http://") || source.startsWith("https://")) {
                return AppListParser.sha256Hex(source.toByteArray(Charsets.UTF_8)).take(32) + ".img"
            }
            val last = source.substringAfterLast('/')
            return last.takeIf { FILE_NAME_PATTERN.matches(it) }
        }
    }
}
