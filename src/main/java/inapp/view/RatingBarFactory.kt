package inapp.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import com.moengage.inapp.internal.widgets.ratingbar.MoECustomRatingBar
import model.Campaign
import model.SdkInstance
import model.ViewConfig
import model.Widget
import rating.CustomRatingWidget
import sdk.Size
import style.RatingStyle
import types.Orientation

/**
 * Builds the custom rating widgets of one campaign, sized like the engine's rating bar.
 */
class RatingBarFactory(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val viewConfig: ViewConfig,
    private val campaign: Campaign,
    private val density: Float,
) {
    /**
     * Width comes from the style (less [excludeSize]'s width for non-intrusive templates); a
     * [RatingStyle] gives the star colour and its size in dp as the height.
     */
    fun createCustomRatingBar(widget: Widget, orientation: Orientation, excludeSize: Size): MoECustomRatingBar {
        val bar = MoECustomRatingBar(context, widget.content as CustomRatingWidget)
        val style = widget.content.style
        val width = ViewUtils.calculateDimensions(viewConfig.deviceDimen, style).width -
            if (campaign.templateType == "NON_INTRUSIVE") excludeSize.width else 0
        var height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (style is RatingStyle) {
            bar.setColor(ViewUtils.parseColor(style.color))
            height = (style.size * density).toInt()
        }
        val layoutParams = LinearLayout.LayoutParams(width, height)
        ViewUtils.applyPlacement(layoutParams, orientation, style)
        val margins = ViewUtils.computeMargins(sdkInstance, viewConfig.deviceDimen, style.margin)
        layoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom)
        bar.layoutParams = layoutParams
        val background = GradientDrawable()
        style.border?.let { ViewUtils.applyBorder(it, background, density) }
        ViewUtils.setBackground(bar, background, campaign.templateType)
        return bar
    }
}
