package com.moengage.inapp.internal.widgets.ratingbar

import android.content.Context
import rating.CustomRatingWidget

/**
 * A rating bar with one whole step for each of the custom widget's per-rating entries.
 */
class MoECustomRatingBar(context: Context, widget: CustomRatingWidget) : MoERatingBar(context) {
    init {
        setIsIndicator(false)
        numStars = widget.ratingActions.keys.maxOrNull() ?: 0
        stepSize = 1f
    }
}
