/*
 * Builds in-app views with InAppViewEngine for a 1000x2000 screen with a 50px status bar and
 * checks the result: view ids, pixel sizes from percentage styles, image scaling, close-button
 * placement, nudge gravity and the actions wired to widgets. campaign assembles one pop-up holding
 * every widget type. shown attaches a view to a started activity for tests whose clicks or
 * listeners need a live activity. The last test checks ViewUtils' size and parsing rules directly.
 */
package inapp.view

import action.Action
import actionmodel.RatingChangeAction
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.inapp.model.InAppActionType
import app.inapp.model.InAppPosition
import com.moengage.inapp.internal.widgets.ratingbar.MoECustomRatingBar
import com.moengage.inapp.internal.widgets.ratingbar.MoERatingBar
import dc.InAppController
import model.Campaign
import model.CampaignData
import model.Container
import model.Font
import model.ViewConfig
import model.ViewItem
import model.Widget
import model.WidgetContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p9.SdkRegistry
import rating.CustomRatingWidget
import rating.RatingAction
import sdk.Size
import style.ButtonStyle
import style.CloseButtonStyle
import style.ContainerStyle
import style.ImageStyle
import style.RatingStyle
import style.TextStyle
import style.ViewStyle
import types.ItemType
import types.Orientation
import types.WidgetType
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InAppViewEngineTest {
    private val context = RuntimeEnvironment.getApplication()
    private val sdk = SdkRegistry.initialise(context, "inapp-view-app")
    // Density is 1 under Robolectric: dp and px agree.
    private val viewConfig = ViewConfig(Size(1000, 2000), 50)

    /** A 200x100 PNG, by file: URL. */
    private fun pngUrl(): String {
        // Writes the PNG into the cache directory and returns its file: URI, so the image fetch
        // reads a local file.
        val file = File(context.cacheDir, "img.png")
        file.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.toURI().toString()
    }

    /**
     * Sets percentage width and height on any style and returns the style for chaining.
     */
    private fun <T : ViewStyle> T.sized(w: Double, h: Double = 0.0) = apply { width = w; height = h }

    private fun widget(id: Int, type: WidgetType, content: WidgetContent, actions: List<Action>? = null) =
        ViewItem(ItemType.WIDGET, Widget(id, type, content, actions))

    /**
     * Primary container 1 holds pop-up container 2 and close widget 6; widgets 1 to 5 are text,
     * button, image, rating and custom rating.
     */
    private fun campaign(imageUrl: String, template: String = "POP_UP", position: InAppPosition = InAppPosition.ANY): Campaign {
        val font = Font("", 14f, "#000000")
        // This TRACK_DATA has no condition, so it runs on every rating change and stores the
        // chosen rating's values under rating.
        val ratingChange = RatingChangeAction(listOf(Action(InAppActionType.TRACK_DATA, mapOf("name" to "rating"))))
        val popUp = Container(2, ContainerStyle().sized(80.0), Orientation.VERTICAL, listOf(
            widget(1, WidgetType.TEXT, WidgetContent("Hello", TextStyle().sized(60.0).apply { this.font = font })),
            widget(2, WidgetType.BUTTON, WidgetContent("Go", ButtonStyle().sized(50.0, 5.0).apply { this.font = font })),
            widget(3, WidgetType.IMAGE, WidgetContent(imageUrl, ImageStyle().sized(40.0))),
            widget(4, WidgetType.RATING, WidgetContent(null, RatingStyle().sized(50.0).apply { size = 30.0 })),
            widget(5, WidgetType.CUSTOM_RATING, CustomRatingWidget(null, RatingStyle().sized(50.0).apply { size = 30.0 },
                mapOf(1 to RatingAction(mapOf("stars" to 1)), 3 to RatingAction(mapOf("stars" to 3, "label" to "good")))),
                listOf(ratingChange)),
        ))
        // The close button shares the image URL and is visible only for the POP_UP template, which
        // is why the nudge's root has just one child.
        val close = widget(6, WidgetType.CLOSE_BUTTON, WidgetContent(imageUrl,
            CloseButtonStyle().apply { isVisible = template == "POP_UP" }), listOf(Action(InAppActionType.DISMISS)))
        val primary = Container(1, ContainerStyle().sized(100.0), Orientation.VERTICAL,
            listOf(ViewItem(ItemType.CONTAINER, popUp), close))
        return Campaign("c-$template", template, primary, CampaignData("c-$template", "name"), position)
    }

    /**
     * Returns null when a part cannot be built, such as an image that cannot be fetched.
     */
    private fun createView(campaign: Campaign) = InAppViewEngine(context, sdk, campaign, viewConfig).createView()

    /** The view attached to a started activity, which ActivityTracker tracks. */
    private fun shown(campaign: Campaign): View {
        // Adding the view to android.R.id.content gives it a parent, so a dismissal has something
        // to remove it from.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = createView(campaign)!!
        activity.findViewById<FrameLayout>(android.R.id.content)!!.addView(view)
        return view
    }

    /**
     * Ids follow 20000 plus the container id and 30000 plus the widget id, with 12345 for the
     * pop-up wrapper. Widths are a percentage of 1000 and heights a percentage of 2000, so
     * container 80 gives 800, text 60 gives 600, and button 50 by 5 gives 500 by 100.
     */
    @Test
    fun popUpIsBuiltWithTheIdsAndSizesOfItsStyles() {
        val root = createView(campaign(pngUrl())) as RelativeLayout
        assertEquals(20001, root.id)
        val rootParams = root.layoutParams as RelativeLayout.LayoutParams
        assertEquals(1000, rootParams.width)
        assertEquals(50, rootParams.topMargin) // below the status bar
        val popUp = root.getChildAt(0) as RelativeLayout
        assertEquals(12345, popUp.id)
        val container = popUp.getChildAt(0) as LinearLayout
        assertEquals(20002, container.id)
        assertEquals(800, container.layoutParams.width)

        val text = root.findViewById<TextView>(30001)!!
        assertEquals("Hello", text.text.toString())
        assertEquals(600, text.layoutParams.width)
        val button = root.findViewById<Button>(30002)!!
        assertEquals(500, button.layoutParams.width)
        assertEquals(100, button.layoutParams.height)
        // 40% of 1000 wide, the PNG's 2:1 ratio high.
        val image = root.findViewById<ImageView>(30003)!!
        // The height is 400 × 100 / 200 = 200, from the PNG's height over its width; the decoded
        // bitmap is also scaled to 400 wide.
        assertEquals(400, image.layoutParams.width)
        assertEquals(200, image.layoutParams.height)
        assertEquals(400, (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap.width)
        val rating = root.findViewById<MoERatingBar>(30004)!!
        // The rating bar is 50% of 1000, so 500 wide, and as high as its style's size of 30.
        assertEquals(500, rating.layoutParams.width)
        assertEquals(30, rating.layoutParams.height)
        assertEquals(3, root.findViewById<MoECustomRatingBar>(30005)!!.numStars)

        // The 42px close icon sits on the pop-up's top-right corner.
        val close = root.getChildAt(1) as ImageView
        // Aligning the icon to the pop-up's right and top edges and then applying margins of −21,
        // half its width, puts the icon's centre on that corner.
        val closeParams = close.layoutParams as RelativeLayout.LayoutParams
        assertEquals(42, closeParams.width)
        assertEquals(12345, closeParams.rules[RelativeLayout.ALIGN_RIGHT])
        assertEquals(12345, closeParams.rules[RelativeLayout.ALIGN_TOP])
        assertEquals(-21, closeParams.rightMargin)
        assertEquals(-21, closeParams.topMargin)
    }

    /**
     * performClick returns true only because a click listener is attached; draining the looper
     * lets the dismissal finish before the parent is checked.
     */
    @Test
    fun closeButtonClickRemovesTheInApp() {
        val root = shown(campaign(pngUrl())) as RelativeLayout
        assertTrue(root.getChildAt(1).performClick())
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(root.parent)
    }

    /**
     * A file URL that does not exist makes the image fetch fail, so createView returns null and
     * the controller records a failure code under the campaign id.
     */
    @Test
    fun imageThatCannotBeFetchedGivesNoViewAndIsReported() {
        val campaign = campaign(File(context.cacheDir, "missing.png").toURI().toString())
        assertNull(createView(campaign))
        assertEquals(listOf("IMP_IMG_FTH_FLR"), InAppController.controller(sdk).failures[campaign.campaignId])
    }

    /**
     * A NON_INTRUSIVE campaign at BOTTOM_LEFT gets FrameLayout params with bottom and left gravity
     * and the full screen width, 100% of 1000.
     */
    @Test
    fun nudgeIsPlacedByItsPosition() {
        val root = createView(campaign(pngUrl(), "NON_INTRUSIVE", InAppPosition.BOTTOM_LEFT))!!
        val params = root.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.BOTTOM or Gravity.LEFT, params.gravity)
        assertEquals(1000, params.width)
        assertEquals(1, (root as RelativeLayout).childCount) // the close button is hidden
    }

    /**
     * Setting rating 3 selects the RatingAction under key 3, and the unconditioned TRACK_DATA
     * stores its values under rating; the drain lets the change handling finish first.
     */
    @Test
    fun customRatingChangeRunsTheRatingActionWithTheChosenRatingsValue() {
        val root = shown(campaign(pngUrl()))
        root.findViewById<MoECustomRatingBar>(30005)!!.rating = 3f
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(mapOf("stars" to 3, "label" to "good"), InAppController.controller(sdk).trackedData["rating"])
    }

    @Test
    fun sizeAndStyleRules() {
        // toPixels takes the percentage of the total and truncates: 50% of 1080 is 540, and 33.37%
        // of 1000 is 333.7, which gives 333. calculateDimensions takes the width from the device
        // width and the height from the device height, so 25 by 10 on a 1000 by 2000 screen gives
        // 250 by 200.
        assertEquals(540, ViewUtils.toPixels(50.0, 1080))
        assertEquals(333, ViewUtils.toPixels(33.37, 1000)) // truncated
        assertEquals(0, ViewUtils.toPixels(0.0, 1000))
        // Width of the device width, height of the device height.
        assertEquals(Size(250, 200), ViewUtils.calculateDimensions(Size(1000, 2000), ViewStyle().sized(25.0, 10.0)))
        assertEquals(Color.RED, ViewUtils.parseColor("#FF0000"))
        // With eight hex digits the first two are alpha, so 80 gives a half-opaque black.
        assertEquals(0x80000000.toInt(), ViewUtils.parseColor("#80000000"))
        // Gravity names match in any case; an unknown name or null gives null.
        assertEquals(Gravity.LEFT, ViewUtils.parseGravity("left"))
        assertEquals(Gravity.CENTER, ViewUtils.parseGravity("CENTER"))
        assertEquals(Gravity.BOTTOM, ViewUtils.parseGravity("BOTTOM"))
        assertNull(ViewUtils.parseGravity(null))
        assertNull(ViewUtils.parseGravity("MIDDLE"))
    }
}
