package app.network

import oa.ConfigResponse
import ua.ConfigApiRequest
import ua.DeleteUserRequest
import ua.DeleteUserResponse
import ua.DeviceAddRequest
import ua.DeviceDetailsResponse
import ua.LogRequest
import ua.ReportAddRequest
import ua.ReportAddResponse

/** The calls the SDK makes to the data server. */
internal interface ApiService {
    fun deleteUser(deleteUserRequest: DeleteUserRequest): DeleteUserResponse
    fun getDeviceDetails(): DeviceDetailsResponse
    fun sendLog(logRequest: LogRequest)
    fun addReport(reportAddRequest: ReportAddRequest): ReportAddResponse
    fun fetchConfig(configApiRequest: ConfigApiRequest): ConfigResponse
    fun addDevice(deviceAddRequest: DeviceAddRequest): Boolean
    fun verifyToken(token: String): Boolean
}
