package oa

import org.json.JSONObject

/** The app's config as the data server serves it; null when the call failed. */
class ConfigResponse(@JvmField val isSuccess: Boolean, @JvmField val config: JSONObject?)
