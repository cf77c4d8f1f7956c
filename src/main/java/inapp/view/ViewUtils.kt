/*
 * Turns style percentages into pixel sizes and margins, parses colours and gravities, builds
 * border and background drawables, and wires long-click, focus and back-key events to in-app
 * actions. Every event path ends in runActions, which climbs from the view to the first ancestor
 * tagged with a Campaign. setupDismissTarget is what puts that tag on the in-app's root, so it
 * must run before any event fires; otherwise the climb finds no campaign and the actions are
 * silently skipped. The actions then run through an ActionExecutor built for the activity that
 * ActivityTracker reports as current.
 */
package inapp.view

import action.Action
import actionmodel.RatingChangeAction
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.inapp.model.InAppActionType
import com.moengage.inapp.internal.d_2.ActivityTracker
import handler.ActionExecutor
import model.Border
import model.Campaign
import model.CampaignData
import model.Insets
import model.SdkInstance
import model.Shadow
import model.Spacing
import model.Widget
import sdk.Size
import style.ButtonStyle
import style.TextStyle
import style.ViewStyle
import types.Orientation

/**
 * The rules the view engine sizes, colours and wires its views by. Sizes in styles are percentages
 * of the device size: horizontal ones of its width, vertical ones of its height.
 */
object ViewUtils {

    /** [percent] of [total], truncated: 50% of 1080 is 540. */
    @JvmStatic
    fun toPixels(percent: Double, total: Int): Int = (percent * total / 100).toInt()

    /** The style's width and height in pixels of the device's. */
    @JvmStatic
    fun calculateDimensions(deviceDimen: Size, style: ViewStyle): Size =
        Size(toPixels(style.width, deviceDimen.width), toPixels(style.height, deviceDimen.height))

    /**
     * Left and right are taken from the width, top and bottom from the height: 5% left on a
     * 1080-wide screen gives 54 px. Insets holds left, right, top, bottom, while setMargins takes
     * left, top, right, bottom, so callers must reorder the fields.
     */
    @JvmStatic
    fun computeMargins(sdkInstance: SdkInstance, deviceDimen: Size, margin: Spacing): Insets {
        val insets = Insets(
            toPixels(margin.left, deviceDimen.width), toPixels(margin.right, deviceDimen.width),
            toPixels(margin.top, deviceDimen.height), toPixels(margin.bottom, deviceDimen.height),
        )
        sdkInstance.logger.log { "ViewUtils computeMargins() : $insets" }
        return insets
    }

    /**
     * Uses the same percentage rule as computeMargins but writes straight into the params in
     * setMargins order, and logs nothing.
     */
    @JvmStatic
    fun applyContainerMargins(layoutParams: LinearLayout.LayoutParams, style: ViewStyle, deviceDimen: Size) {
        val margin = style.margin
        layoutParams.setMargins(
            toPixels(margin.left, deviceDimen.width), toPixels(margin.top, deviceDimen.height),
            toPixels(margin.right, deviceDimen.width), toPixels(margin.bottom, deviceDimen.height),
        )
    }

    /** The bitmap scaled to [size], or null when it can't be. */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, size: Size): Bitmap? =
        if (size.width <= 0 || size.height <= 0) null else Bitmap.createScaledBitmap(bitmap, size.width, size.height, true)

    /** "#RRGGBB" or "#AARRGGBB". */
    @JvmStatic
    fun parseColor(color: String): Int = Color.parseColor(color)

    /**
     * The font colour must be set: the !! throws a NullPointerException when it is null, and
     * Color.parseColor throws IllegalArgumentException for a string it can't read.
     */
    @JvmStatic
    fun parseTextColor(sdkInstance: SdkInstance, style: TextStyle): Int {
        sdkInstance.logger.log { "ViewUtils parseTextColor() : ${style.font.color}" }
        return parseColor(style.font.color!!)
    }

    /** LEFT, RIGHT, TOP, BOTTOM or CENTER as a [Gravity]; null for anything else. */
    @JvmStatic
    fun parseGravity(gravity: String?): Int? = when (gravity?.uppercase()) {
        "LEFT" -> Gravity.LEFT
        "RIGHT" -> Gravity.RIGHT
        "TOP" -> Gravity.TOP
        "BOTTOM" -> Gravity.BOTTOM
        "CENTER" -> Gravity.CENTER
        else -> null
    }

    /** Rounds the drawable's corners and strokes its edge by the border, both in dp. */
    @JvmStatic
    fun applyBorder(border: Border, drawable: GradientDrawable, density: Float) {
        // The radius is in dp and is scaled to pixels, so 8 dp at density 2.75 gives a 22 px
        // radius.
        drawable.cornerRadius = (border.radius * density).toFloat()
        // A stroke is drawn only when a colour is given, whatever the width. The width is
        // truncated to whole pixels: 1.5 dp at density 3 gives 4 px.
        if (border.color != null) drawable.setStroke((border.width * density).toInt(), parseColor(border.color))
    }

    /**
     * The new drawable has a border only and no fill colour.
     */
    @JvmStatic
    fun createBorderDrawable(border: Border, density: Float): GradientDrawable =
        GradientDrawable().also { applyBorder(border, it, density) }

    /**
     * The fill is set first and the border second, and either can be missing; with both missing
     * the drawable is left empty.
     */
    @JvmStatic
    fun createButtonBackground(sdkInstance: SdkInstance, density: Float, style: ButtonStyle): GradientDrawable {
        sdkInstance.logger.log { "ViewUtils createButtonBackground() : $style" }
        val drawable = GradientDrawable()
        style.background?.color?.let { drawable.setColor(parseColor(it)) }
        style.border?.let { applyBorder(it, drawable, density) }
        return drawable
    }

    /** Adds the border width to each side of the view's padding, so content stays inside it. */
    @JvmStatic
    fun applyBorderPadding(borderWidth: Int, view: View) {
        view.setPadding(
            view.paddingLeft + borderWidth, view.paddingTop + borderWidth,
            view.paddingRight + borderWidth, view.paddingBottom + borderWidth,
        )
    }

    /**
     * Replaces whatever background the view had; templateType has no effect on the result.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun setBackground(view: View, drawable: Drawable, templateType: String) {
        view.background = drawable
    }

    /** Centres a child across its container: horizontally in a vertical one, vertically in a horizontal one. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun applyPlacement(layoutParams: LinearLayout.LayoutParams, orientation: Orientation, style: ViewStyle) {
        // Only the orientation matters; the style is not read.
        layoutParams.gravity = crossAxisCentre(orientation)
    }

    /**
     * Same cross-axis rule as applyPlacement, applied to frame layout params.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun applyFramePlacement(layoutParams: FrameLayout.LayoutParams, orientation: Orientation, style: ViewStyle) {
        layoutParams.gravity = crossAxisCentre(orientation)
    }

    /**
     * Any orientation other than VERTICAL is treated as horizontal.
     */
    internal fun crossAxisCentre(orientation: Orientation) =
        if (orientation == Orientation.VERTICAL) Gravity.CENTER_HORIZONTAL else Gravity.CENTER_VERTICAL

    /** Raises the view by the shadow's radius in dp, in the shadow's colour. */
    @JvmStatic
    fun applyBoxShadow(view: View, shadow: Shadow?) {
        if (shadow == null) return
        // Elevation is in pixels, so a radius of 4 dp at density 2 raises the view by 8 px.
        view.elevation = (shadow.radius * view.resources.displayMetrics.density).toFloat()
        // Without a colour, the view keeps its current shadow colour.
        if (shadow.color != null) view.outlineSpotShadowColor = parseColor(shadow.color)
    }

    /** Tags the view with the campaign it shows. */
    @JvmStatic
    fun applyCampaignDetails(sdkInstance: SdkInstance, view: View, details: CampaignData) {
        sdkInstance.logger.log { "ViewUtils applyCampaignDetails() : $details" }
        // This replaces any earlier tag. A CampaignData tag does not end runActions' climb, which
        // stops only at a Campaign.
        view.tag = details
    }

    /** Runs the LONG_CLICK event's actions on a long click. */
    @JvmStatic
    fun attachEvents(sdkInstance: SdkInstance, view: View, events: Map<String, List<Action>>?) {
        // With no events map, or no LONG_CLICK entry in it, no listener is set and any earlier one
        // stays.
        val actions = events?.get("LONG_CLICK") ?: return
        view.setOnLongClickListener {
            runActions(sdkInstance, it, actions)
            // Returning true consumes the long click, so the view does not also perform a click
            // for the same press.
            true
        }
    }

    /** Marks the focused view by enlarging it a little; [handleFocusChange] undoes it on loss. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun applyFocusStyle(context: Context, sdkInstance: SdkInstance, view: View, rootView: View?, campaign: Campaign) {
        // Applied unconditionally, whether or not the view has focus; the scale is about the
        // view's pivot.
        view.scaleX = FOCUS_SCALE
        view.scaleY = FOCUS_SCALE
    }

    /** Runs the widget's FOCUS or BLUR event actions; on loss the view returns to its size. */
    @JvmStatic
    fun handleFocusChange(sdkInstance: SdkInstance, view: View, widget: Widget, hasFocus: Boolean) {
        // Only losing focus resets the scale; gaining focus does not enlarge the view here, which
        // is left to applyFocusStyle.
        if (!hasFocus) {
            view.scaleX = 1f
            view.scaleY = 1f
        }
        // A widget with no events, or no entry for the chosen name, runs nothing.
        widget.events?.get(if (hasFocus) "FOCUS" else "BLUR")?.let { runActions(sdkInstance, view, it) }
    }

    /** The rating-change action among [actions], if any. */
    @JvmStatic
    fun findActionOf(actions: List<Action>?): RatingChangeAction? =
        actions?.firstOrNull { it is RatingChangeAction } as RatingChangeAction?

    /** Fills the rating-change value with the chosen rating's entry, in place of the last one. */
    @JvmStatic
    fun applyRatingAction(value: MutableMap<String, Any?>, ratingValue: Map<String, Any?>) {
        // Clearing first means keys from the previous rating don't survive: a map holding a and b,
        // filled with a map holding only a, ends with only a. If both arguments are the same map,
        // clear empties it and the result is empty.
        value.clear()
        value.putAll(ratingValue)
    }

    /**
     * Tags [rootView] with the campaign, which event actions run against, and makes [target] the
     * focused view whose back key dismisses the in-app.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun setupDismissTarget(sdkInstance: SdkInstance, context: Context, target: View, rootView: View, campaign: Campaign) {
        // This Campaign tag makes rootView the stop for runActions' climb. It overwrites any tag
        // already on rootView, including a CampaignData one.
        rootView.tag = campaign
        // The target must be focusable to take key events, and for the requestFocus below to be
        // granted.
        target.isFocusable = true
        // Keys other than back return false, so they pass on to other handlers. Back is consumed
        // on both its down and up events, but the dismiss runs only on up, so one press dismisses
        // once.
        target.setOnKeyListener { _, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_BACK) return@setOnKeyListener false
            if (event.action == KeyEvent.ACTION_UP) runActions(sdkInstance, rootView, listOf(Action(InAppActionType.DISMISS)))
            true
        }
        // Called last, after the listener is set, so the focused view already handles the back
        // key.
        target.requestFocus()
    }

    /** Runs [actions] in the current activity against the in-app view [view] belongs to. */
    private fun runActions(sdkInstance: SdkInstance, view: View, actions: List<Action>) {
        // The climb starts at the view itself, so a view that carries the Campaign tag is its own
        // root.
        var root = view
        // The climb returns without running anything when a parent is null or is not a View,
        // meaning no ancestor carries a Campaign.
        while (root.tag !is Campaign) root = root.parent as? View ?: return
        // With no current activity, the actions are dropped.
        val activity = ActivityTracker.getCurrentActivity() ?: return
        // A new executor is built on each call; no executor state carries over between events.
        val executor = ActionExecutor(activity, sdkInstance)
        // Actions run in list order, each with the same root view and its campaign.
        actions.forEach { executor.execute(root, it, root.tag as Campaign) }
    }

    /**
     * Focused views are drawn 10% larger.
     */
    private const val FOCUS_SCALE = 1.1f
}
