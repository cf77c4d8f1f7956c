package ab

import app.network.NetworkResult
import oa.ConfigResponse
import org.json.JSONException
import org.json.JSONObject
import ua.DeleteUserResponse
import ua.DeviceDetailsResponse
import ua.ReportAddResponse

/**
 * Turns the data server's replies into responses. A reply without a 2xx status, or whose body is
 * not a JSON object, is a failed response (or false).
 */
internal class NetworkClient {

    fun parseDeleteUserResponse(result: NetworkResult) = DeleteUserResponse(json(result) != null)

    fun parseDeviceDetailsResponse(result: NetworkResult): DeviceDetailsResponse {
        val device = json(result) ?: return DeviceDetailsResponse(false, null)
        return DeviceDetailsResponse(true, device.optString("pushToken"))
    }

    fun parseReportAddResponse(result: NetworkResult): ReportAddResponse {
        val report = json(result) ?: return ReportAddResponse(false, null)
        return ReportAddResponse(true, report.optString("id"))
    }

    fun parseConfigResponse(result: NetworkResult): ConfigResponse {
        val config = json(result)
        return ConfigResponse(config != null, config)
    }

    fun parseDeviceAddResponse(result: NetworkResult) = json(result) != null

    fun parseVerifyTokenResponse(result: NetworkResult) = json(result)?.optBoolean("valid") == true

    private fun json(result: NetworkResult): JSONObject? {
        val status = result.status ?: return null
        if (status !in 200..299 || result.body == null) return null
        return try {
            JSONObject(result.body)
        } catch (e: JSONException) {
            null
        }
    }
}
