/*
 * Adds to NonIntrusiveStyler what its image and video subclasses share: reading the primary
 * container's style and making the background image at least the display type's size.
 */
package styler

import android.widget.ImageView
import model.Campaign
import model.SdkInstance
import model.ViewConfig
import style.ContainerStyle

/**
 * A nudge whose primary container has a display type, minimised or full-screen.
 */
open class ResizeableStyler(sdkInstance: SdkInstance, viewConfig: ViewConfig, campaign: Campaign, density: Float) :
    NonIntrusiveStyler(sdkInstance, viewConfig, campaign, density) {

    /** The background image covers at least the size of the container's display type. */
    fun applyResizeable(style: ContainerStyle, imageView: ImageView) {
        // These are minimums only, so the image view can still grow larger than the display type's
        // size.
        val dimensions = computeDimensions(style)
        imageView.minimumWidth = dimensions.width
        imageView.minimumHeight = dimensions.height
    }

    /**
     * Throws a NullPointerException when the campaign has no primary container, and a
     * ClassCastException when its style is not a ContainerStyle.
     */
    protected fun primaryStyle() = campaign.primaryContainer!!.style as ContainerStyle
}
