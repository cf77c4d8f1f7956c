/*
 * Wraps a nudge's image view in a frame sized from the primary container's display type, less the
 * space already taken by [size]. The result is laid out as a LinearLayout child and centred across
 * its orientation.
 */
package styler

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import inapp.view.ViewUtils
import model.Campaign
import model.SdkInstance
import model.ViewConfig
import sdk.Size
import types.Orientation

/**
 * A resizeable nudge's GIF: the image centred in a frame the size of the display type.
 */
class ResizeableImageStyler(
    private val context: Context,
    sdkInstance: SdkInstance,
    viewConfig: ViewConfig,
    campaign: Campaign,
    density: Float,
    private val imageView: ImageView,
) : ResizeableStyler(sdkInstance, viewConfig, campaign, density) {

    /** The frame holding the image, the display type's size less [size]. */
    @Suppress("UNUSED_PARAMETER")
    fun create(orientation: Orientation, primaryView: RelativeLayout?, size: Size): FrameLayout {
        // Reads the primary container's style, so the campaign must have a primary container with
        // a ContainerStyle.
        val dimensions = computeDimensions(primaryStyle())
        val frame = FrameLayout(context)
        // With a full-screen display type on 1080 x 2280 and a size of 0 x 120, the frame is 1080
        // x 2160. A size larger than the dimensions gives a negative width or height.
        val layoutParams = LinearLayout.LayoutParams(dimensions.width - size.width, dimensions.height - size.height)
        ViewUtils.applyPlacement(layoutParams, orientation, primaryStyle())
        frame.layoutParams = layoutParams
        // The image view must have no parent yet; adding a view that already has one throws
        // IllegalStateException.
        frame.addView(imageView)
        return frame
    }
}
