package app.network

import ab.NetworkClient
import oa.ConfigResponse
import org.json.JSONException
import ua.ConfigApiRequest
import ua.DeleteUserRequest
import ua.DeleteUserResponse
import ua.DeviceAddRequest
import ua.DeviceDetailsResponse
import ua.LogRequest
import ua.ReportAddRequest
import ua.ReportAddResponse

/**
 * Each call sends the request through apiManager and parses the result with one shared
 * NetworkClient.
 */
internal class ApiServiceImpl(private val apiManager: ApiManager) : ApiService {
    private val client = NetworkClient()

    @Throws(JSONException::class)
    override fun deleteUser(deleteUserRequest: DeleteUserRequest): DeleteUserResponse {
        val request = apiManager.deleteUser(deleteUserRequest)
        return client.parseDeleteUserResponse(request)
    }

    @Throws(JSONException::class)
    override fun getDeviceDetails(): DeviceDetailsResponse {
        val request = apiManager.getDeviceDetails()
        return client.parseDeviceDetailsResponse(request)
    }

    /**
     * Fire-and-forget: the reply is not parsed and nothing is returned.
     */
    override fun sendLog(logRequest: LogRequest) {
        apiManager.sendLog(logRequest)
    }

    override fun addReport(reportAddRequest: ReportAddRequest): ReportAddResponse {
        val request = apiManager.addReport(reportAddRequest)
        return client.parseReportAddResponse(request)
    }

    override fun fetchConfig(configApiRequest: ConfigApiRequest): ConfigResponse {
        val request = apiManager.fetchConfig(configApiRequest)
        return client.parseConfigResponse(request)
    }

    /**
     * Returns the parsed outcome of the call rather than a response object.
     */
    override fun addDevice(deviceAddRequest: DeviceAddRequest): Boolean {
        val request = apiManager.addDevice(deviceAddRequest)
        return client.parseDeviceAddResponse(request)
    }

    override fun verifyToken(token: String): Boolean {
        val request = apiManager.verifyToken(token)
        return client.parseVerifyTokenResponse(request)
    }
}
