/*
 * Request and response holders for the server calls, one class per call direction; @JvmField
 * exposes each property as a plain Java field with no getter. Responses pair an isSuccess flag
 * with whatever payload the call returns.
 */
package ua

import org.json.JSONArray

/** The app whose config is fetched (the instance's own app id in the SDK). */
class ConfigApiRequest(@JvmField val appId: String)

/** Deletes the data the server holds for this user of the app. */
class DeleteUserRequest(@JvmField val userId: String)

/**
 * True when the server removed the user; afterwards ApiServiceImplTest finds the logs emptied and
 * the device lookup failing.
 */
class DeleteUserResponse(@JvmField val isSuccess: Boolean)

/** Registers the instance's device for this user, with its push token. */
class DeviceAddRequest(@JvmField val userId: String, @JvmField val pushToken: String)

/** The instance's device as the server stored it; a failed response holds no token. */
class DeviceDetailsResponse(@JvmField val isSuccess: Boolean, @JvmField val pushToken: String?)

/** Log lines sent from the instance's device. */
class LogRequest(@JvmField val logs: List<String>)

/** A batch of events (JSON objects) reported from the instance's device. */
class ReportAddRequest(@JvmField val events: JSONArray)

/** The id the server stored the report under; null when the call failed. */
class ReportAddResponse(@JvmField val isSuccess: Boolean, @JvmField val reportId: String?)
