/*
 * Reads the current wall-clock time as milliseconds since the Unix epoch.
 */
package utils

object DateTimeUtils {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
