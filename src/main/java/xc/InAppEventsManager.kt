package xc

import dc.InAppController
import model.SdkInstance
import rc.ContextEvent

object InAppEventsManager {
    /** Hands the event to the app's in-app listener. */
    fun post(sdkInstance: SdkInstance, event: ContextEvent) {
        InAppController.listenerController(sdkInstance).getInAppListener()?.onContextEvent(event)
    }

    fun trackClick(sdkInstance: SdkInstance, campaignId: String) {
        TODO("after 6B: record with TRACK_DATA's store")
    }
}
