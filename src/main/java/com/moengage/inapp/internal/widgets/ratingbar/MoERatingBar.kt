package com.moengage.inapp.internal.widgets.ratingbar

import android.content.Context
import android.content.res.ColorStateList
import android.widget.RatingBar

/**
 * A rating bar whose stars take one colour.
 */
open class MoERatingBar(context: Context) : RatingBar(context) {
    fun setColor(color: Int) {
        progressTintList = ColorStateList.valueOf(color)
    }
}
