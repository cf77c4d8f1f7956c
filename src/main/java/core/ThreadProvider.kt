package core

import android.os.Handler
import android.os.Looper

class ThreadProvider private constructor() {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Posts to the main looper. */
    fun mainHandler(): Handler = mainHandler

    companion object {
        @JvmField
        val instance = ThreadProvider()
    }
}
