/*
 * Implements ApiService by passing each request to ApiManager and, for every method except
 * sendLog, turning the raw result into a typed value with the matching NetworkClient parse method.
 * The class holds no other state and catches nothing, so whatever ApiManager or the parser throws
 * reaches the caller. A new endpoint therefore needs both an ApiManager call and a parse method.
 */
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

internal class ApiServiceImpl(private val apiManager: ApiManager) : ApiService {
    /**
     * One parser per service instance, created at construction and reused for every response.
     */
    private val client = NetworkClient()

    @Throws(JSONException::class)
    override fun deleteUser(deleteUserRequest: DeleteUserRequest): DeleteUserResponse {
        return client.parseDeleteUserResponse(apiManager.deleteUser(deleteUserRequest))
    }

    @Throws(JSONException::class)
    override fun getDeviceDetails(): DeviceDetailsResponse {
        return client.parseDeviceDetailsResponse(apiManager.getDeviceDetails())
    }

    /**
     * The ApiManager result, if any, is neither parsed nor returned.
     */
    override fun sendLog(logRequest: LogRequest) {
        apiManager.sendLog(logRequest)
    }

    override fun addReport(reportAddRequest: ReportAddRequest): ReportAddResponse {
        return client.parseReportAddResponse(apiManager.addReport(reportAddRequest))
    }

    override fun fetchConfig(configApiRequest: ConfigApiRequest): ConfigResponse {
        return client.parseConfigResponse(apiManager.fetchConfig(configApiRequest))
    }

    /**
     * addDevice and verifyToken reduce their responses to a Boolean through the parser.
     */
    override fun addDevice(deviceAddRequest: DeviceAddRequest): Boolean {
        return client.parseDeviceAddResponse(apiManager.addDevice(deviceAddRequest))
    }

    override fun verifyToken(token: String): Boolean {
        return client.parseVerifyTokenResponse(apiManager.verifyToken(token))
    }
}
