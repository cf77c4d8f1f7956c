/*
 * Fetches a URL's bytes at most once into a per-campaign cache file named by the hash of the URL,
 * and decodes images from that file; loadBitmap builds on loadFile. Every failure inside loadFile
 * is caught, logged at error level and turned into null, so callers only ever see a file or null.
 */
package media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import model.SdkInstance
import java.io.File
import java.net.URL
import java.security.MessageDigest

/**
 * Fetches an in-app's images (http(s) or file: URLs) into the campaign's cache directory,
 * `cacheDir/inapp/<campaign id>/<SHA-256 of the URL>`; a file already there is reused.
 */
class MediaLoader(private val context: Context, private val sdkInstance: SdkInstance) {
    /** Null also for a null URL, as a close button without its own image has. */
    fun loadBitmap(context: Context, url: String?, campaignId: String): Bitmap? {
        // The file comes from the constructor's context cache, not from the context passed to this
        // method.
        val file = loadFile(url, campaignId) ?: return null
        // decodeFile returns null for bytes it can't read as an image; that case is logged as an
        // error and null is returned.
        return BitmapFactory.decodeFile(file.path)
            ?: null.also { sdkInstance.logger.log(1) { "MediaLoader loadBitmap() : can't decode $url" } }
    }

    /**
     * A null URL returns null before any directory is made.
     */
    fun loadFile(url: String?, campaignId: String): File? = if (url == null) null else try {
        // The result of mkdirs is ignored; if the directory can't be made, the later write throws
        // and the catch returns null.
        val dir = File(context.cacheDir, "inapp/$campaignId").apply { mkdirs() }
        // The hex digest is always 64 lowercase characters, so the same URL always maps to the
        // same file name and a second call finds it cached.
        val hash = MessageDigest.getInstance("SHA-256").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        val file = File(dir, hash)
        // The file only has to exist to count as cached; its age and contents are not checked.
        if (!file.exists()) {
            val source = URL(url)
            // Other schemes, such as ftp, throw IllegalArgumentException here, and the catch turns
            // it into null.
            require(source.protocol in setOf("http", "https", "file")) { "unsupported URL $url" }
            // Written under another name first so that a broken download is never taken as cached.
            val part = File(dir, "$hash.part")
            // The timeouts bound both the connect and each single read, not the whole download.
            source.openConnection().apply {
                connectTimeout = TIMEOUT_MILLIS
                readTimeout = TIMEOUT_MILLIS
            }.getInputStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            // A failed rename throws IllegalStateException and the result is null. A leftover
            // .part file is truncated and rewritten on the next try.
            check(part.renameTo(file)) { "can't move $part" }
        }
        file
    } catch (t: Throwable) {
        // Catching Throwable also covers malformed URLs, timeouts and I/O errors.
        sdkInstance.logger.log(1, t) { "MediaLoader loadFile() : can't fetch $url" }
        null
    }

    private companion object {
        /**
         * Milliseconds, used for both the connect and the read timeout.
         */
        const val TIMEOUT_MILLIS = 10_000
    }
}
