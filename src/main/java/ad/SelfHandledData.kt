package ad

import model.CampaignData

/** A self-handled campaign as the app gets it: its data and the payload the app shows itself. */
class SelfHandledData(val campaignData: CampaignData, val payload: String)
