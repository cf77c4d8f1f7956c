/*
 * Relays in-app events into an instance's controllers: context events go to the app's in-app
 * listener, and clicks are stored as tracked data keyed by IN_APP_CLICKED, with the campaign id as
 * the value.
 */
package xc

import dc.InAppController
import model.SdkInstance
import rc.ContextEvent

object InAppEventsManager {
    /** Hands the event to the app's in-app listener. */
    fun post(sdkInstance: SdkInstance, event: ContextEvent) {
        // With no in-app listener set, the safe call drops the event.
        InAppController.listenerController(sdkInstance).getInAppListener()?.onContextEvent(event)
    }

    /** Records the click as the instance's tracked data, as TRACK_DATA actions are. */
    fun trackClick(sdkInstance: SdkInstance, campaignId: String) {
        InAppController.controller(sdkInstance).recordTrackedData(IN_APP_CLICKED, campaignId)
    }

    const val IN_APP_CLICKED = "IN_APP_CLICKED"

}
