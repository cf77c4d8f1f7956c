/*
 * Detects, once and on first call, whether Glide is on the classpath by loading its main class by
 * name; lazy keeps the answer.
 */
package utils

object GlideUtils {
    private val available by lazy {
        try {
            Class.forName("com.bumptech.glide.Glide")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /** Whether the host app brings Glide. */
    @JvmStatic
    fun isAvailable(): Boolean = available
}
