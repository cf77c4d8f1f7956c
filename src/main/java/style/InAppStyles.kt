/*
 * Styles are mutable beans filled in after construction, with a subclass for each kind of view.
 * Sizes and spacing are percentages of the device size, while border, shadow, font and star sizes
 * are in dp or sp.
 */
package style

import model.Background
import model.Border
import model.Font
import model.InAppAnimation
import model.Padding
import model.PrimaryInfo
import model.Shadow
import model.Spacing
import types.ClosePosition
import types.DisplayType
import types.ViewVisibility

/**
 * Width and height are percentages of the device size.
 */
open class ViewStyle {
    /**
     * Height and width default to 0%, so a style left unset sizes its view to zero pixels.
     */
    var height = 0.0
    var width = 0.0
    /**
     * Margins and padding default to zero on every side.
     */
    var margin = Spacing(0.0, 0.0, 0.0, 0.0)
    var padding = Padding(0.0, 0.0, 0.0, 0.0)
    var background: Background? = null
    var border: Border? = null
    var isVisible = true
    var isFocusable = false
}

class ContainerStyle : ViewStyle() {
    var shadow: Shadow? = null
    var displayType: DisplayType? = null
    var entryAnimation: InAppAnimation? = null
}

open class TextStyle : ViewStyle() {
    /**
     * The default font has no colour, so parseTextColor fails on a style whose font colour was
     * never set.
     */
    var font = Font("", 14f, null)
    /** LEFT, RIGHT, TOP, BOTTOM or CENTER; null for the default. */
    var gravity: String? = null
    var visibility = ViewVisibility.VISIBLE
    /** -1 leaves the line count unlimited. */
    var maxLines = -1
}

class ButtonStyle : TextStyle() {
    /** dp. */
    var minHeight = 0.0
    var primaryInfo: PrimaryInfo? = null
}

class ImageStyle : ViewStyle()

class RatingStyle : ViewStyle() {
    /**
     * Five stars by default, whole stars only.
     */
    var count = 5
    var isHalf = false
    var color = "#FFC107"
    /** Star height in dp. */
    var size = 0.0
}

class CloseButtonStyle : ViewStyle() {
    /**
     * Defaults to the right side.
     */
    var position = ClosePosition.RIGHT
}
