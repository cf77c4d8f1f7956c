/*
 * Builds a video widget's view. It fetches the URL through MediaLoader's cache, sizes a frame from
 * the primary container's display type or from the widget style, centres a full-size VideoView in
 * that frame and starts playback. Any failure to get the file is raised as VideoNotFoundException,
 * so the caller sees either a ready frame or that exception.
 */
package styler

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.VideoView
import com.moengage.inapp.internal.exceptions.VideoNotFoundException
import inapp.view.ViewUtils
import media.MediaLoader
import model.Campaign
import model.SdkInstance
import model.ViewConfig
import model.Widget
import sdk.Size
import types.Orientation

/**
 * A video widget: a [VideoView] centred in a frame, playing the file [MediaLoader] fetched.
 */
class VideoStyler(
    private val context: Context,
    sdkInstance: SdkInstance,
    viewConfig: ViewConfig,
    campaign: Campaign,
    private val mediaLoader: MediaLoader,
    density: Float,
    private val widget: Widget,
) : ResizeableStyler(sdkInstance, viewConfig, campaign, density) {

    /**
     * The frame is the widget style's size (the display type's when the primary container has
     * one) less [size].
     */
    @Suppress("UNUSED_PARAMETER")
    @Throws(VideoNotFoundException::class)
    fun create(orientation: Orientation, primaryView: RelativeLayout?, size: Size): FrameLayout {
        // A missing URL fails before any download is tried.
        val url = widget.content.value ?: throw VideoNotFoundException("Video url missing")
        // loadFile logs its own errors and returns null, and that null is raised as a download
        // failure here.
        val file = mediaLoader.loadFile(url, campaign.campaignId)
        if (file == null || !file.exists()) throw VideoNotFoundException("Video Download failure")
        val style = widget.content.style
        // When the primary container has a display type, the video takes that type's size;
        // otherwise it takes its own style's percentages of the device.
        val dimensions = if (primaryStyle().displayType != null) {
            computeDimensions(primaryStyle())
        } else {
            ViewUtils.calculateDimensions(viewConfig.deviceDimen, style)
        }
        val videoView = VideoView(context)
        // Plays the local cached file, not the remote URL.
        videoView.setVideoURI(Uri.fromFile(file))
        val frame = FrameLayout(context)
        // The video fills the frame and is centred in it.
        frame.addView(videoView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // Subtracting [size] follows the same rule as ResizeableImageStyler: a size larger than
        // the dimensions gives a negative width or height.
        val layoutParams = LinearLayout.LayoutParams(dimensions.width - size.width, dimensions.height - size.height)
        ViewUtils.applyPlacement(layoutParams, orientation, style)
        // The widget's own margins are applied, reordered from Insets into setMargins order.
        val margins = ViewUtils.computeMargins(sdkInstance, viewConfig.deviceDimen, style.margin)
        layoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom)
        frame.layoutParams = layoutParams
        // start asks for playback; the VideoView begins playing once its media is prepared and the
        // frame is shown.
        videoView.start()
        return frame
    }
}
