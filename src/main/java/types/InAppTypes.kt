/*
 * Enumerations for in-app layouts: item and widget kinds, container orientation, nudge display
 * state and close-button side.
 */
package types

import android.view.View

/** Display type of a resizeable nudge's primary container; null for other templates. */
enum class DisplayType { MINIMISED, FULLSCREEN }

enum class ItemType { WIDGET, CONTAINER }

enum class Orientation { VERTICAL, HORIZONTAL }

enum class WidgetType { TEXT, FEEDBACK_TEXT, IMAGE, BUTTON, RATING, VIDEO, CUSTOM_RATING, CLOSE_BUTTON }

/** Side of the pop-up the close button sits on. */
enum class ClosePosition { LEFT, RIGHT }

/**
 * Each constant carries the matching View visibility flag, ready to pass to View.setVisibility.
 */
enum class ViewVisibility(val androidValue: Int) {
    VISIBLE(View.VISIBLE),
    INVISIBLE(View.INVISIBLE),
    GONE(View.GONE),
}
