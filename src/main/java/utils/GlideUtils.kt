package utils

object GlideUtils {
    @JvmStatic
    fun isAvailable(): Boolean = TODO("issue 6")
}
