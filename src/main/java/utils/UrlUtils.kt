/*
 * Checks only the parsed path, so a.gif?s=1 counts as a GIF and a.png?f=.gif does not.
 */
package utils

import android.net.Uri

object UrlUtils {
    /** Whether the URL's path ends with .gif, in any case. */
    @JvmStatic
    fun isGif(url: String?): Boolean = url != null && Uri.parse(url).path?.endsWith(".gif", ignoreCase = true) == true
}
