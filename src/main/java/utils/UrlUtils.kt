package utils

object UrlUtils {
    @JvmStatic
    fun isGif(url: String?): Boolean = TODO("issue 6")
}
