package rating

import model.WidgetContent
import style.ViewStyle

/**
 * A rating widget whose ratings each carry their own entry, by rating (1, 2, ...).
 */
class CustomRatingWidget(
    value: String?,
    style: ViewStyle,
    val ratingActions: Map<Int, RatingAction>,
) : WidgetContent(value, style)

/** A rating's entry: the value a rating change takes when this rating is chosen. */
class RatingAction(val value: Map<String, Any?>)
