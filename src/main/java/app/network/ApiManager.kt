package app.network

import model.SdkInstance
import org.json.JSONArray
import org.json.JSONObject
import ua.ConfigApiRequest
import ua.DeleteUserRequest
import ua.DeviceAddRequest
import ua.LogRequest
import ua.ReportAddRequest
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** A reply of the data server: its HTTP status (null when the connection failed) and its body. */
internal class NetworkResult(@JvmField val status: Int?, @JvmField val body: String?)

/**
 * Sends each call to the data server at the instance's base URL, as JSON naming the instance's app
 * and, where it concerns the device, the instance's device.
 */
internal class ApiManager(private val sdkInstance: SdkInstance) {
    private val tag = "Core_ApiManager"

    fun deleteUser(request: DeleteUserRequest) =
        post("/v1/users/delete", JSONObject().put("userId", request.userId))

    fun getDeviceDetails() = send("GET", "/v1/devices/${sdkInstance.deviceId}", null)

    fun sendLog(request: LogRequest) =
        post("/v1/logs", deviceBody().put("logs", JSONArray(request.logs)))

    fun addReport(request: ReportAddRequest) =
        post("/v1/reports", deviceBody().put("events", request.events))

    fun fetchConfig(request: ConfigApiRequest) = send("GET", "/v1/config/${request.appId}", null)

    fun addDevice(request: DeviceAddRequest) =
        post("/v1/devices", deviceBody().put("userId", request.userId).put("pushToken", request.pushToken))

    fun verifyToken(token: String) = post("/v1/tokens/verify", JSONObject().put("token", token))

    private fun deviceBody() = JSONObject().put("deviceId", sdkInstance.deviceId)

    private fun post(path: String, body: JSONObject) = send("POST", path, body.put("appId", sdkInstance.appId))

    private fun send(method: String, path: String, body: JSONObject?): NetworkResult {
        return try {
            val connection = URL(sdkInstance.baseUrl + path).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                connection.connectTimeout = TIMEOUT_MILLIS
                connection.readTimeout = TIMEOUT_MILLIS
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                val status = connection.responseCode
                val stream = if (status < 400) connection.inputStream else connection.errorStream
                NetworkResult(status, stream?.bufferedReader()?.use { it.readText() })
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            sdkInstance.logger.log(1, e) { "$tag send() : $method $path failed" }
            NetworkResult(null, null)
        }
    }

    private companion object {
        const val TIMEOUT_MILLIS = 10_000
    }
}
