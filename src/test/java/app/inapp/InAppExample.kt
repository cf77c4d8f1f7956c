/*
 * Runs a whole in-app flow the way a host app would, printing results instead of asserting. It
 * initialises an instance, seeds a pop-up and a self-handled campaign tied to the cart context,
 * and registers one Recorder as both listeners. It then shows the pop-up, sets the cart context,
 * and fetches, shows, clicks and dismisses the self-handled campaign.
 */
package app.inapp

import android.app.Activity
import android.os.Looper
import dc.InAppController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p9.SdkRegistry

/** The host app's part. Run with: mvn -B test -Dtest=InAppExample */
@RunWith(RobolectricTestRunner::class)
class InAppExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val sdk = SdkRegistry.initialise(app, "example-app")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The app's campaign sync.
        InAppController.controller(sdk).addCampaign(popUp("welcome"))
        InAppController.controller(sdk).addCampaign(selfHandled("offer", setOf("cart")))
        val helper = InAppHelper.getInstance()
        val listener = Recorder()
        helper.addListener("example-app", listener)
        helper.setInAppListener("example-app", listener)

        helper.showInApp2(activity, "example-app")
        // 12345 is the id the view engine gives the pop-up wrapper, so a non-null print means the
        // pop-up was drawn.
        println("added: " + activity.findViewById<android.view.View>(12345))

        helper.setContexts(setOf("cart"), "example-app")
        // The campaign has the cart context set just above, so it qualifies; the three calls log
        // shown, clicked and closed for offer.
        helper.getSelfHandledInApp(activity, "example-app") { data ->
            println("self-handled: ${data?.campaignData} ${data?.payload}")
            if (data != null) {
                helper.showSelfHandled(activity, data, 0)
                helper.selfHandledClicked(activity, data)
                helper.onSelfHandledDismissed(activity, data)
            }
        }
        // The self-handled callback is posted to the main looper, and draining it here runs the
        // callback before the listener log prints.
        shadowOf(Looper.getMainLooper()).idle()
        listener.seen.forEach { println("listener: $it") }
    }
}
