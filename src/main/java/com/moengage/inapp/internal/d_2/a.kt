package com.moengage.inapp.internal.d_2

import android.app.Activity

/**
 * Keeps the activity in the foreground.
 */
object a {
    @JvmStatic
    fun g(): Activity? = TODO("issue 6")
}
