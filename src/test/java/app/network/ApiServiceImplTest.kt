/*
 * Drives ApiServiceImpl end to end against a local DataServer whose config file knows only
 * net-app. service builds an instance whose base URL points at the server's port and wraps it in
 * ApiManager. The tests walk through the device, token, log, report and delete calls, config
 * fetches for known and unknown apps, and the failures from a closed port and an unparseable body.
 */
package app.network

import ab.NetworkClient
import dataserver.DataServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p9.SdkRegistry
import ua.ConfigApiRequest
import ua.DeleteUserRequest
import ua.DeviceAddRequest
import ua.LogRequest
import ua.ReportAddRequest
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ApiServiceImplTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The config is keyed by app id; fetchConfig returns the object stored under the requested id,
     * here push with enabled set to true.
     */
    private val configFile = File.createTempFile("config", ".json").apply {
        writeText("""{"net-app": {"push": {"enabled": true}}}""")
        deleteOnExit()
    }
    /**
     * JUnit creates a new test class instance for each test, so each test gets its own server,
     * which stopServer stops afterwards.
     */
    private val server = DataServer(configFile).start()

    /**
     * baseUrl is a parameter so a test can point the same kind of service at a port where no
     * server listens.
     */
    private fun service(appId: String = "net-app", baseUrl: String = "http://127.0.0.1:${server.port}") =
        ApiServiceImpl(ApiManager(SdkRegistry.initialise(context, appId, baseUrl)))

    @After
    fun stopServer() = server.stop()

    @Test
    fun addsADeviceReadsItVerifiesItsTokenStoresLogsAndReportsAndDeletesItsUser() {
        val service = service()
        assertTrue(service.addDevice(DeviceAddRequest("user-1", "token-1")))
        assertEquals("token-1", service.getDeviceDetails().pushToken)
        assertTrue(service.verifyToken("token-1"))
        assertFalse(service.verifyToken("token-2"))
        // Tokens are held per app: other-app, on the same server, does not verify net-app's token.
        assertFalse(service("other-app").verifyToken("token-1"))

        service.sendLog(LogRequest(listOf("line 1", "line 2")))
        assertEquals("""["line 1","line 2"]""", server.logs.single().getJSONArray("logs").toString())
        val report = service.addReport(ReportAddRequest(JSONArray().put(JSONObject().put("event", "opened"))))
        assertTrue(report.isSuccess)
        assertNotNull(report.reportId)

        assertTrue(service.deleteUser(DeleteUserRequest("user-1")).isSuccess)
        // Deleting the user also clears the logs the server held, and the device details then fail
        // with no token.
        assertTrue(server.logs.isEmpty())
        val details = service.getDeviceDetails()
        assertFalse(details.isSuccess)
        assertNull(details.pushToken)
        assertFalse(service.verifyToken("token-1"))
    }

    @Test
    fun fetchesTheConfigOfAKnownAppOnly() {
        val config = service().fetchConfig(ConfigApiRequest("net-app"))
        assertTrue(config.isSuccess)
        assertTrue(config.config!!.getJSONObject("push").getBoolean("enabled"))
        val unknown = service().fetchConfig(ConfigApiRequest("unknown-app"))
        assertFalse(unknown.isSuccess)
        assertNull(unknown.config)
    }

    @Test
    fun noConnectionOrABodyThatDoesNotParseGivesFailedResponses() {
        // ServerSocket(0) reserves a free port and use closes it at once, so nothing listens
        // there; every call fails to connect and reports failure instead of throwing.
        val service = service(baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        assertFalse(service.addDevice(DeviceAddRequest("user-1", "token-1")))
        assertFalse(service.fetchConfig(ConfigApiRequest("net-app")).isSuccess)
        // A 200 status whose body is not JSON still parses to false.
        assertFalse(NetworkClient().parseVerifyTokenResponse(NetworkResult(200, "not json")))
    }
}
