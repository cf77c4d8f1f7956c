package inapp.view

import android.content.Context
import android.view.View
import dc.InAppController
import model.Campaign
import model.SdkInstance
import model.ViewConfig

/**
 * A builder of one campaign's in-app view.
 */
abstract class InAppViewBase(val context: Context, val campaign: Campaign, val viewConfig: ViewConfig) {

    /** The campaign's view, or null when it can't be built. */
    abstract fun createView(): View?

    /** Records why [campaign] could not be shown against the instance. */
    fun reportFailure(campaign: Campaign, reason: String, sdkInstance: SdkInstance) {
        InAppController.controller(sdkInstance).recordFailure(campaign.campaignId, reason)
        sdkInstance.logger.log(1) { "InAppViewBase reportFailure() : ${campaign.campaignId}: $reason" }
    }
}
