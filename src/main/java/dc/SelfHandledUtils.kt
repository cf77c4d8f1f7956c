package dc

import android.content.Context
import model.CampaignData
import model.SdkInstance

/**
 * Records what the app reports of a self-handled campaign and tells the in-app message listeners.
 */
object SelfHandledUtils {
    fun onSelfHandledShown(context: Context, sdkInstance: SdkInstance, data: CampaignData, requestCode: Int) {
        InAppController.controller(sdkInstance).impressions.add(data.campaignId)
        InAppController.listenerController(sdkInstance).inAppListeners.forEach { it.onShown(data) }
    }

    fun onSelfHandledDismissed(context: Context, sdkInstance: SdkInstance, data: CampaignData) {
        InAppController.controller(sdkInstance).dismissals.add(data.campaignId)
        InAppController.listenerController(sdkInstance).inAppListeners.forEach { it.onClosed(data) }
    }
}
