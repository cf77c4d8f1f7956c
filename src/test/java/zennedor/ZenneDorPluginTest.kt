/*
 * Checks ZenneDorPlugin through the Engine harness: the WebView its factory builds, Dart's calls
 * run on that view, and the events the plug-in forwards to Dart. JUnit makes a new instance for
 * each test, so each test gets its own Engine and its own recorded messages. Robolectric's WebView
 * records loads and scripts instead of running them, and the asserts read those records back.
 */
package zennedor

import android.os.Looper
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZenneDorPluginTest {
    private val engine = Engine()

    private fun webView(args: Any?) = shadowOf(engine.createView(args).view as WebView)

    @Test
    fun registeredFactoryCreatesAWebViewOnTheGivenUrlWithTheBridge() {
        val view = engine.createView(mapOf("url" to "https://example.org/"))
        val web = view.view as WebView
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals("https://example.org/", shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).getJavascriptInterface("NativeInterface") is JsBridge)
        // Null creation args still give a view, whose last loaded URL is the empty string.
        assertEquals("", webView(null).lastLoadedUrl)
        view.dispose()
        assertTrue(shadowOf(web).wasDestroyCalled())
    }

    @Test
    fun callsFromDartRunOnTheWebViewAndUnknownOnesAreNotImplemented() {
        val web = webView(null)
        assertEquals("success null", engine.call("loadUrl", "https://example.org/next"))
        assertEquals("https://example.org/next", web.lastLoadedUrl)
        assertEquals("success null", engine.call("executeJavaScript", "go()"))
        assertEquals("go()", web.lastEvaluatedJavascript)
        // Method names the plug-in doesn't know are answered notImplemented, and after detach
        // every call is answered that way.
        assertEquals("notImplemented", engine.call("reload", null))
        engine.detach()
        assertEquals("notImplemented", engine.call("loadUrl", "https://example.org/"))
    }

    @Test
    fun pageFinishedAndJavaScriptMessagesReachDart() {
        val web = webView(null)
        web.performSuccessfulPageLoadClientCallbacks()
        engine.call("loadUrl", "https://example.org/")
        (web.getJavascriptInterface("NativeInterface") as JsBridge).onMessageFromJs("hi")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("onPageFinished https://example.org/", "fromJs hi"), engine.fromPlugin)
    }

    @Test
    fun messagesFromPagesOfOtherOriginsDoNotReachDart() {
        val web = engine.createView(mapOf("url" to "https://example.org/")).view as WebView
        val bridge = shadowOf(web).getJavascriptInterface("NativeInterface") as JsBridge
        // The page moves to another origin without Dart asking; the bridge message sent from there
        // must not reach Dart.
        web.loadUrl("https://other.example/") // the page navigates away by itself
        bridge.onMessageFromJs("other")
        shadowOf(Looper.getMainLooper()).idle()
        // Once Dart loads a page on the first origin again, messages pass, so only "hi" is
        // recorded.
        engine.call("loadUrl", "https://example.org/back")
        bridge.onMessageFromJs("hi")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("fromJs hi"), engine.fromPlugin)
    }
}
