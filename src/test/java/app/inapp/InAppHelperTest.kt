/*
 * Exercises InAppHelper, the app-facing entry point, against real SdkRegistry instances under
 * Robolectric. Tests seed campaigns straight into an instance's controller and call the helper.
 * They then read the outcome from Recorder's log, from views found by id in the activity, and from
 * controller records such as impressions, clicks and tracked data. Self-handled results are posted
 * to the main looper, so tests drain it before reading them. The popUp and selfHandled builders
 * and Recorder are top-level so InAppExample can reuse them.
 */
package app.inapp

import action.Action
import ad.SelfHandledData
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import app.inapp.model.InAppActionType
import app.inapp.model.InAppPosition
import config.AppConfig
import config.RemoteConfig
import dc.InAppController
import model.Campaign
import model.CampaignData
import model.Container
import model.SdkInstance
import model.ViewItem
import model.Widget
import model.WidgetContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p9.SdkRegistry
import rc.ContextEvent
import style.CloseButtonStyle
import style.ContainerStyle
import style.TextStyle
import types.ItemType
import types.Orientation
import types.WidgetType
import xc.InAppEventsManager
import zc.InAppListener
import zc.InAppMessageListener

/** Campaigns and listeners as the host app would set them up; shared with InAppExample. */
fun popUp(id: String, template: String = "POP_UP", position: InAppPosition = InAppPosition.ANY): Campaign {
    // Text widget 1 becomes view id 30001 in the drawn pop-up, which the first test reads back;
    // style widths are percentages.
    val text = ViewItem(ItemType.WIDGET, Widget(1, WidgetType.TEXT, WidgetContent("Hi $id", TextStyle().apply { width = 50.0 })))
    val popUp = Container(2, ContainerStyle().apply { width = 80.0 }, Orientation.VERTICAL, listOf(text))
    // The close button's only action is DISMISS, which removes the in-app and fires the message
    // listener's onClosed.
    val close = ViewItem(ItemType.WIDGET, Widget(3, WidgetType.CLOSE_BUTTON, WidgetContent(null, CloseButtonStyle()),
        listOf(Action(InAppActionType.DISMISS))))
    // The primary container holds the pop-up container first and the close button second, so the
    // close button is child 1 of the pop-up's parent.
    val primary = Container(1, ContainerStyle().apply { width = 100.0 }, Orientation.VERTICAL, listOf(ViewItem(ItemType.CONTAINER, popUp), close))
    // position defaults to ANY; the nudge test passes TOP or BOTTOM together with the
    // NON_INTRUSIVE template.
    return Campaign(id, template, primary, CampaignData(id, "name $id"), position)
}

/**
 * With no primary container a self-handled campaign is never drawn, only handed to a listener with
 * its JSON payload. An empty context set lets it be picked while no context is set, as s1 is in
 * the fetch test; a campaign with contexts is picked only while one of them is set.
 */
fun selfHandled(id: String, contexts: Set<String> = emptySet()) =
    Campaign(id, "SELF_HANDLED", null, CampaignData(id, "name $id"), contexts = contexts, payload = "{\"title\":\"$id\"}")

/**
 * Logs every callback as a short string in arrival order, so tests compare whole sequences; one
 * object serves as both the message listener and the in-app listener.
 */
class Recorder : InAppMessageListener, InAppListener {
    val seen = mutableListOf<String>()
    override fun onShown(data: CampaignData) { seen += "shown ${data.campaignId}" }
    override fun onClicked(data: CampaignData) { seen += "clicked ${data.campaignId}" }
    override fun onClosed(data: CampaignData) { seen += "closed ${data.campaignId}" }
    // Sorting makes the log independent of the set's iteration order.
    override fun onContextEvent(event: ContextEvent) { seen += "${event.name} ${event.contexts.sorted()}" }
}

/**
 * Each test uses its own app id, so campaigns and listeners added through start stay separate;
 * tests that touch the default instance remove their additions at the end.
 */
@RunWith(RobolectricTestRunner::class)
class InAppHelperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val helper = InAppHelper.getInstance()
    private val recorder = Recorder()

    /**
     * Registers the instance and adds the campaigns in the given order, which matters because
     * showInApp2 takes the first eligible campaign.
     */
    private fun start(appId: String, vararg campaigns: Campaign): SdkInstance =
        SdkRegistry.initialise(context, appId).also { sdk -> campaigns.forEach { InAppController.controller(sdk).addCampaign(it) } }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns every result the callback gave, not just the last, so a test can also check that the
     * callback ran exactly once; the drain is needed because delivery is posted to the main
     * looper.
     */
    private fun fetchSelfHandled(appId: String): List<SelfHandledData?> {
        val results = mutableListOf<SelfHandledData?>()
        helper.getSelfHandledInApp(context, appId) { results += it }
        idle()
        return results
    }

    /**
     * p1 and p2 are both eligible, and only p1, added first, is drawn. In the second half a
     * self-handled campaign comes first, so showInApp2 passes it to the self-handled listener and
     * does not draw p3.
     */
    @Test
    fun showInAppDrawsTheFirstEligiblePopUpAndHandsASelfHandledOneToItsListener() {
        start("show-app", popUp("p1"), popUp("p2"))
        helper.addListener("show-app", recorder)
        val activity = activity()
        helper.showInApp2(activity, "show-app")
        // 12345 is the pop-up wrapper's id and 30001 the view of text widget 1, following the id
        // scheme InAppViewEngineTest checks.
        val popUpView = activity.findViewById<ViewGroup>(12345)!!
        assertEquals("Hi p1", popUpView.findViewById<TextView>(30001)!!.text.toString())
        (popUpView.parent as ViewGroup).getChildAt(1).performClick() // the close button
        // The close click removes the whole in-app, so the wrapper id no longer resolves.
        assertNull(activity.findViewById(12345))
        assertEquals(listOf("shown p1", "closed p1"), recorder.seen)

        start("self-app", selfHandled("s1"), popUp("p3"))
        val results = mutableListOf<SelfHandledData?>()
        helper.setSelfHandledListener2("self-app") { results += it }
        helper.showInApp2(activity(), "self-app")
        // The self-handled listener runs from the main looper, so results stays empty until this
        // drain.
        idle()
        assertEquals("s1", results.single()!!.campaignData.campaignId)
    }

    /**
     * The campaigns go to the default instance, which a null app id selects. Of the three calls
     * only the first shows anything: BOTTOM_LEFT matches neither the TOP nor the BOTTOM nudge, and
     * nudge-app has no campaigns, so its impressions stay empty.
     */
    @Test
    fun showNudgeTakesTheMatchingPositionAndANullAppIdMeansTheDefaultInstance() {
        val sdk = start("nudge-app")
        val default = SdkRegistry.getDefaultInstance()!!
        listOf(popUp("n-top", "NON_INTRUSIVE", InAppPosition.TOP), popUp("n-bottom", "NON_INTRUSIVE", InAppPosition.BOTTOM))
            .forEach { InAppController.controller(default).addCampaign(it) }
        InAppController.listenerController(default).inAppListeners.add(recorder)
        val activity = activity()
        helper.showNudge2(activity, InAppPosition.BOTTOM, null)
        assertNotNull(activity.findViewById(12345))
        helper.showNudge2(activity, InAppPosition.BOTTOM_LEFT, null)
        helper.showNudge2(activity, InAppPosition.ANY, "nudge-app")
        assertEquals(listOf("shown n-bottom"), recorder.seen)
        assertEquals(emptyList<String>(), InAppController.controller(sdk).impressions)
        // Removing the recorder keeps events from later tests on the default instance out of its
        // log.
        InAppController.listenerController(default).inAppListeners.remove(recorder)
    }

    /**
     * The callback does not run inside getSelfHandledInApp, so results is empty until the main
     * looper drains. An app id with no instance still gets exactly one callback, with null.
     */
    @Test
    fun selfHandledCampaignIsDeliveredOnTheMainThreadAndAnUnknownAppGetsOneNull() {
        start("fetch-app", popUp("p1"), selfHandled("s1"))
        val results = mutableListOf<SelfHandledData?>()
        helper.getSelfHandledInApp(context, "fetch-app") { results += it }
        assertEquals(0, results.size)
        idle()
        assertEquals("s1", results.single()!!.campaignData.campaignId)
        assertEquals("{\"title\":\"s1\"}", results.single()!!.payload)
        assertEquals(listOf(null), fetchSelfHandled("unknown-app"))
    }

    /**
     * Each of the three self-handled calls reaches the message listeners, and a click also stores
     * tracked data. Once remote config disables in-app, none of them reaches the listener, the
     * click is not stored, and showInApp2 draws nothing.
     */
    @Test
    fun selfHandledShowClickAndDismissAreRecordedAndToldUnlessInAppIsDisabled() {
        start("any-app")
        val sdk = SdkRegistry.getDefaultInstance()!!
        val controller = InAppController.controller(sdk)
        InAppController.listenerController(sdk).inAppListeners.add(recorder)
        val data = SelfHandledData(CampaignData("sh-1", "name"), "{}")
        helper.showSelfHandled(context, data, 1)
        helper.selfHandledClicked(context, data)
        helper.onSelfHandledDismissed(context, data)
        assertEquals(listOf("shown sh-1", "clicked sh-1", "closed sh-1"), recorder.seen)
        // A click stores the campaign id as tracked data under IN_APP_CLICKED.
        assertEquals("sh-1", controller.trackedData[InAppEventsManager.IN_APP_CLICKED])

        sdk.setRemoteConfig(RemoteConfig(AppConfig(inAppEnabled = false)))
        val off = SelfHandledData(CampaignData("sh-off", "name"), "{}")
        helper.showSelfHandled(context, off, 1)
        helper.selfHandledClicked(context, off)
        helper.onSelfHandledDismissed(context, off)
        controller.addCampaign(popUp("p-off"))
        val activity = activity()
        helper.showInApp2(activity, sdk.appId)
        // Config and listener are restored before the assertions, so a failing assertion cannot
        // leave the default instance with in-app disabled.
        sdk.setRemoteConfig(RemoteConfig())
        InAppController.listenerController(sdk).inAppListeners.remove(recorder)
        assertEquals(3, recorder.seen.size)
        // The prefix filter keeps only this test's self-handled campaigns: sh-1's click is there
        // and sh-off's is not.
        assertEquals(listOf("sh-1"), controller.clicks.filter { it.startsWith("sh-") })
        assertNull(activity.findViewById(12345))
    }

    /**
     * setContexts and resetContext each post a context event to the in-app listener. With home
     * set, the home campaign, whose contexts include home, is picked over cart; after the reset
     * neither campaign qualifies.
     */
    @Test
    fun contextsArePostedToTheInAppListenerAndPickTheMatchingCampaign() {
        start("context-app", selfHandled("cart", setOf("cart")), selfHandled("home", setOf("home", "feed")))
        helper.setInAppListener("context-app", recorder)
        helper.setContexts(setOf("home"), "context-app")
        assertEquals("home", fetchSelfHandled("context-app").single()!!.campaignData.campaignId)
        helper.resetContext("context-app")
        assertEquals(listOf(null), fetchSelfHandled("context-app"))
        assertEquals(listOf("CONTEXT_SET [home]", "CONTEXT_RESET []"), recorder.seen)
    }

    /**
     * Calls that name an app id with no instance change nothing: the known app keeps its listener,
     * and the recorder receives no context events.
     */
    @Test
    fun unknownAppIdLeavesTheListenersUntouched() {
        val sdk = start("known-app")
        helper.setInAppListener("known-app", recorder)
        helper.setInAppListener("unknown-app", null)
        helper.addListener("unknown-app", recorder)
        helper.setContexts(setOf("home"), "unknown-app")
        helper.resetContext("unknown-app")
        assertSame(recorder, InAppController.listenerController(sdk).getInAppListener())
        assertEquals(emptyList<String>(), recorder.seen)
    }

    /**
     * Without dev mode the second showInApp2 draws nothing because p1 was already shown; with dev
     * mode on, the third call shows it again. The finally clears the dev-mode flag even if the
     * call throws, so later tests run without it.
     */
    @Test
    fun aShownCampaignShowsAgainOnlyInDevMode() {
        start("dev-app", popUp("p1"))
        helper.addListener("dev-app", recorder)
        val activity = activity()
        repeat(2) { helper.showInApp2(activity, "dev-app") }
        helper.enableDevMode()
        try {
            helper.showInApp2(activity, "dev-app")
        } finally {
            com.moengage.inapp.internal.InAppModuleManager.getInstance().setDevModeEnabled(false)
        }
        assertEquals(listOf("shown p1", "shown p1"), recorder.seen)
    }
}
