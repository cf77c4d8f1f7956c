/*
 * Callback interfaces the host app implements to receive in-app output; the empty default bodies
 * let it override only the events it cares about.
 */
package zc

import action.Action
import ad.SelfHandledData
import model.CampaignData
import rc.ContextEvent

/** The app's listener for what an in-app hands over to it. */
interface InAppListener {
    fun onCustomAction(data: CampaignData, action: Action) {}

    fun onContextEvent(event: ContextEvent) {}
}

/** Gets the self-handled campaign's data, or null when there is none. */
fun interface SelfHandledListener {
    /**
     * As a fun interface it accepts a Kotlin lambda, as the tests do with { results += it }.
     */
    fun onResult(data: SelfHandledData?)
}

/** Told when an in-app is shown, clicked or closed. */
interface InAppMessageListener {
    fun onShown(data: CampaignData) {}
    fun onClicked(data: CampaignData) {}
    fun onClosed(data: CampaignData) {}
}
