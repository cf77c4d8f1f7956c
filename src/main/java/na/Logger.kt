/*
 * Writes log lines to android.util.Log. An instance logs under its own tag, and the companion logs
 * under a shared tag for code that has no instance; both go through write. The message lambda runs
 * only inside write, so building the text costs nothing until the line is written.
 */
package na

import android.util.Log

/**
 * Writes through android.util.Log under its tag. Levels: 1 error, 2 warning, 3 info (default),
 * 4 verbose. The message is built only when the line is written.
 */
class Logger(private val tag: String) {

    /**
     * JvmOverloads lets Java callers leave out the level, or both the level and the throwable.
     */
    @JvmOverloads
    fun log(level: Int = 3, throwable: Throwable? = null, message: () -> String) {
        write(tag, level, throwable, message)
    }

    companion object {
        private const val TAG_WITHOUT_INSTANCE = "Sdk"

        @JvmStatic
        @JvmOverloads
        fun logWithoutInstance(level: Int = 3, throwable: Throwable? = null, message: () -> String) {
            write(TAG_WITHOUT_INSTANCE, level, throwable, message)
        }

        private fun write(tag: String, level: Int, throwable: Throwable?, message: () -> String) {
            // A message lambda that throws does not propagate its error; a line naming the failure
            // is written instead.
            val text = try {
                message()
            } catch (t: Throwable) {
                "log message failed: $t"
            }
            // Any level outside 1, 2 and 4, such as 0 or 5, is logged as INFO.
            val priority = when (level) {
                1 -> Log.ERROR
                2 -> Log.WARN
                4 -> Log.VERBOSE
                else -> Log.INFO
            }
            // When a throwable is given, its stack trace follows the message on a new line.
            Log.println(priority, tag, if (throwable == null) text else text + "\n" + Log.getStackTraceString(throwable))
        }
    }
}
