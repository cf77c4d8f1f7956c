package zc

import action.Action
import model.CampaignData

/** The app's listener for what an in-app hands over to it. */
interface InAppListener {
    fun onCustomAction(data: CampaignData, action: Action) {}
}

/** Told when an in-app is shown, clicked or closed. */
interface InAppMessageListener {
    fun onShown(data: CampaignData) {}
    fun onClicked(data: CampaignData) {}
    fun onClosed(data: CampaignData) {}
}
