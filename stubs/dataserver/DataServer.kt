// Stand-in for the SDK's data server (which can't be had here): the HTTP/JSON calls ApiManager
// sends, kept in memory on loopback. Configs come from a JSON file { "<appId>": { ...config } }.
package dataserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Port 0 takes a free port; [port] tells which. */
class DataServer(configFile: File, port: Int = 0) {
    private val configs = JSONObject(configFile.readText())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val devices = ConcurrentHashMap<String, JSONObject>()
    private val reports = CopyOnWriteArrayList<JSONObject>()
    private var nextId = 1 // calls are handled one at a time, on the server's thread

    /** The logs received, each as stored: app, device, lines and id. */
    val logs = CopyOnWriteArrayList<JSONObject>()

    val port: Int get() = server.address.port

    init {
        server.createContext("/v1/") { exchange -> exchange.use { reply(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun reply(exchange: HttpExchange) {
        val (status, body) = try {
            val text = exchange.requestBody.bufferedReader().readText()
            handle(exchange.requestMethod, exchange.requestURI.path, if (text.isEmpty()) JSONObject() else JSONObject(text))
        } catch (e: JSONException) {
            400 to error(e.message)
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun handle(method: String, path: String, body: JSONObject): Pair<Int, JSONObject> {
        val call = "$method $path"
        val last = path.substringAfterLast('/')
        return when {
            call == "POST /v1/devices" -> {
                val device = JSONObject()
                for (key in listOf("appId", "deviceId", "userId", "pushToken")) device.put(key, body.getString(key))
                devices[device.getString("deviceId")] = device
                200 to device
            }
            call.startsWith("GET /v1/devices/") -> devices[last]?.let { 200 to it } ?: (404 to error("unknown device $last"))
            call == "POST /v1/tokens/verify" -> {
                val appId = body.getString("appId")
                val token = body.getString("token")
                200 to JSONObject().put("valid", devices.values.any { it["appId"] == appId && it["pushToken"] == token })
            }
            call == "POST /v1/users/delete" -> deleteUser(body)
            call == "POST /v1/logs" -> 200 to store(logs, body, "logs")
            call == "POST /v1/reports" -> 200 to store(reports, body, "events")
            call.startsWith("GET /v1/config/") -> configs.optJSONObject(last)?.let { 200 to it } ?: (404 to error("unknown app $last"))
            else -> 404 to error("no call $call")
        }
    }

    /** Removes the user's devices in the app, with the logs and reports they sent. */
    private fun deleteUser(body: JSONObject): Pair<Int, JSONObject> {
        val appId = body.getString("appId")
        val userId = body.getString("userId")
        val gone = devices.values.filter { it["appId"] == appId && it["userId"] == userId }.map { it.getString("deviceId") }
        devices.keys.removeAll(gone.toSet())
        val sentByUser = { item: JSONObject -> item["appId"] == appId && item.optString("deviceId") in gone }
        val logsGone = logs.filter(sentByUser)
        val reportsGone = reports.filter(sentByUser)
        logs.removeAll(logsGone.toSet())
        reports.removeAll(reportsGone.toSet())
        return 200 to JSONObject().put("userId", userId).put("devices", gone.size)
            .put("logs", logsGone.size).put("reports", reportsGone.size)
    }

    /** Stores the item (app, device and its [field] array) under a new id; returns it as stored. */
    private fun store(list: MutableList<JSONObject>, item: JSONObject, field: String): JSONObject {
        item.getString("appId")
        item.getString("deviceId")
        item.getJSONArray(field)
        list.add(item.put("id", (nextId++).toString()))
        return item
    }

    private fun error(message: String?) = JSONObject().put("error", message)

    companion object {
        /** Arguments: port, config file. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = DataServer(File(args[1]), args[0].toInt()).start()
            println("data server stand-in on http://127.0.0.1:${server.port}")
        }
    }
}
