/*
 * Lays out a non-intrusive template's primary container in a FrameLayout. The size and the margins
 * come from the style, and the gravity comes from the campaign's position. Its subclasses reuse
 * computeDimensions to size images and videos against the same display type.
 */
package styler

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.inapp.model.InAppPosition
import inapp.view.ViewUtils
import model.Campaign
import model.SdkInstance
import model.ViewConfig
import sdk.Size
import style.ContainerStyle
import types.DisplayType

/**
 * Places a non-intrusive (nudge) template on the activity's content by the campaign's position.
 */
open class NonIntrusiveStyler(
    protected val sdkInstance: SdkInstance,
    protected val viewConfig: ViewConfig,
    protected val campaign: Campaign,
    protected val density: Float,
) {
    /**
     * Sizes the primary container to [size] (a full-screen display type to the screen), with its
     * margins, at the campaign's position: TOP at the top centre, BOTTOM_LEFT and BOTTOM_RIGHT in
     * those corners, BOTTOM and ANY at the bottom centre.
     */
    fun applyStyle(primaryContainerView: RelativeLayout, style: ContainerStyle, size: Size) {
        // A FULLSCREEN display type ignores the size passed in; any other display type uses it as
        // given.
        val dimensions = if (style.displayType == DisplayType.FULLSCREEN) computeDimensions(style) else size
        // Position ANY, and any position not listed, falls to the bottom centre.
        val gravity = when (campaign.position) {
            InAppPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            InAppPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.LEFT
            InAppPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.RIGHT
            else -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        val layoutParams = FrameLayout.LayoutParams(dimensions.width, dimensions.height, gravity)
        // Margins are percentages of the screen: 2% left on 1080 px gives 21 px, truncated.
        val margins = ViewUtils.computeMargins(sdkInstance, viewConfig.deviceDimen, style.margin)
        // Insets come as left, right, top, bottom, so they are reordered here for setMargins.
        layoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom)
        // FrameLayout params, so the container's parent has to be a FrameLayout for the gravity to
        // apply.
        primaryContainerView.layoutParams = layoutParams
    }

    /** The whole screen below the status bar for a full-screen display type, else the style's size. */
    fun computeDimensions(style: ContainerStyle): Size {
        val device = viewConfig.deviceDimen
        return if (style.displayType == DisplayType.FULLSCREEN) {
            // On a 1080 x 2340 screen with a 60 px status bar, the size is 1080 x 2280.
            Size(device.width, device.height - viewConfig.statusBarHeight)
        } else {
            // Otherwise the style's percentages are applied to the device size.
            ViewUtils.calculateDimensions(device, style)
        }
    }
}
