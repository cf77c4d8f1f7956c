/*
 * Runs ActionExecutor on a started Robolectric activity whose content is a RelativeLayout playing
 * the drawn in-app. Each action kind is checked by its effect: the view's removal, the started
 * intents, the clipboard, and the controller's listeners and tracked data.
 */
package handler

import action.Action
import actionmodel.RatingChangeAction
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import app.inapp.model.InAppActionType.*
import com.moengage.inapp.internal.d_2.ActivityTracker
import dc.InAppController
import model.Campaign
import model.CampaignData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p9.SdkRegistry
import zc.InAppListener
import zc.InAppMessageListener

@RunWith(RobolectricTestRunner::class)
class ActionExecutorTest {
    private val sdk = SdkRegistry.initialise(RuntimeEnvironment.getApplication(), "inapp-actions")
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val campaign = Campaign("c1", "POP_UP", null, CampaignData("c1", "first"))
    /**
     * Setting it as the content gives it a parent, which DISMISS must remove it from.
     */
    private val inApp = RelativeLayout(activity).also { activity.setContentView(it) }

    /**
     * Builds a new executor for every run, for the activity ActivityTracker reports; the !! relies
     * on the activity started above being the current one.
     */
    private fun run(action: Action) =
        ActionExecutor(ActivityTracker.getCurrentActivity()!!, sdk).execute(inApp, action, campaign)

    @Test
    fun dismissRemovesTheInAppAndTellsTheMessageListener() {
        val closed = mutableListOf<CampaignData>()
        InAppController.listenerController(sdk).inAppListeners.add(object : InAppMessageListener {
            override fun onClosed(data: CampaignData) { closed.add(data) }
        })
        run(Action(DISMISS))
        assertNull(inApp.parent)
        // The message listener receives the campaign's details, which is the CampaignData the
        // campaign was built with.
        assertEquals(listOf(campaign.details), closed)
    }

    @Test
    fun intentActionsStartTheirActivitiesAndCopyCopiesText() {
        val started = shadowOf(activity)
        run(Action(NAVIGATE, mapOf("url" to "app://offers")))
        // nextStartedActivity hands back started intents oldest first and removes each one, so
        // every check reads the intent its action just launched.
        assertEquals("app://offers", started.nextStartedActivity.dataString)
        run(Action(SHARE, mapOf("text" to "look")))
        assertEquals("look", started.nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
        // CALL turns the number into a tel: URI, and SMS carries the message in the sms_body
        // extra.
        run(Action(CALL, mapOf("phoneNumber" to "123")))
        assertEquals("tel:123", started.nextStartedActivity.dataString)
        run(Action(SMS, mapOf("phoneNumber" to "123", "message" to "hi")))
        assertEquals("hi", started.nextStartedActivity.getStringExtra("sms_body"))
        run(Action(COPY_TEXT, mapOf("text" to "CODE10")))
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("CODE10", clipboard!!.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun customActionReachesTheInAppListener() {
        var got: Action? = null
        // setInAppListener replaces the instance's single in-app listener, whereas message
        // listeners are added to a list.
        InAppController.listenerController(sdk).setInAppListener(object : InAppListener {
            override fun onCustomAction(data: CampaignData, action: Action) { got = action }
        })
        val action = Action(CUSTOM_ACTION, mapOf("k" to 1))
        run(action)
        // The listener receives the very Action object that was run.
        assertSame(action, got)
    }

    @Test
    fun nestedActionsRunOnlyWhenTheirConditionMatches() {
        // TRACK_DATA stores a value under name, and condition decides whether the nested action
        // runs.
        fun track(name: String, condition: Any) = Action(TRACK_DATA, mapOf("name" to name, "condition" to condition))
        // The rating map holds rating 4, so only the first nested action matches, and it stores
        // the whole map, label included, under good.
        run(RatingChangeAction(listOf(track("good", mapOf("rating" to 4)), track("bad", mapOf("rating" to 1))),
            mutableMapOf("rating" to 4, "label" to "great")))
        // 30005 is the view id of widget 5, the widget CONDITION_ACTION names. Its text, yes,
        // matches agreed's condition, so agreed stores yes and declined never runs.
        inApp.addView(TextView(activity).apply { id = 30005; text = "yes" })
        run(Action(CONDITION_ACTION, mapOf("widgetId" to 5), listOf(track("agreed", "yes"), track("declined", "no"))))
        assertEquals(mapOf("good" to mapOf("rating" to 4, "label" to "great"), "agreed" to "yes"),
            InAppController.controller(sdk).trackedData)
    }
}
