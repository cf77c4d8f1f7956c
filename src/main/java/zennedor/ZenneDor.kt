/*
 * Hosts a WebView inside a Flutter platform view and links it to Dart through one MethodChannel.
 * Dart drives the page with "loadUrl" and "executeJavaScript". The page reports back through
 * PageFinishedClient's "onPageFinished" and JsBridge's "fromJs". loadUrl fills allowedOrigins, and
 * the bridge checks the WebView's current URL against that set.
 */
package zennedor

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class ZenneDor(
    context: Context,
    id: Int,
    creationParams: Map<String, Any>?,
    private val methodChannel: MethodChannel
) : PlatformView {

    private val webView: WebView = WebView(context)

    // Origins of the URLs the app itself loads; only their pages reach Dart through the bridge.
    private val allowedOrigins = mutableSetOf<String>()


    override fun getView(): WebView = webView

    override fun dispose() {
        // The handler is cleared before the view is destroyed, so later Dart calls no longer reach
        // the destroyed WebView.
        methodChannel.setMethodCallHandler(null)
        webView.destroy()
        println("ZenneDor: Disposed")
    }

    init {
        println("ZenneDor: Initializing with ID: $id and creationParams: $creationParams")

        // Configure WebView
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = PageFinishedClient(methodChannel)
        // Pages reach JsBridge.onMessageFromJs through window.NativeInterface, and Dart only from
        // the origins the app loaded.
        webView.addJavascriptInterface(
            JsBridge(methodChannel, context) { originOf(webView.url) in allowedOrigins }, "NativeInterface"
        )

        // Load initial URL
        val initialUrl = creationParams?.get("url") as String? ?: ""
        println("ZenneDor: Loading URL: $initialUrl")
        loadUrl(initialUrl)

        // Set up MethodChannel handler
        methodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "executeJavaScript" -> {
                    // A non-String argument throws ClassCastException before the result is
                    // answered.
                    val js = call.arguments as String
                    runJavaScript(js)
                    result.success(null)
                }

                "loadUrl" -> {
                    val url = call.arguments as String
                    loadUrl(url)
                    result.success(null)
                }

                else -> result.notImplemented()
            }
        }
    }

    private fun runJavaScript(js: String) {
        // The script is queued on the view's thread, and with a null callback its return value is
        // discarded.
        webView.post {
            webView.evaluateJavascript(js, null)
        }
    }

    private fun loadUrl(url: String) {
        // The origin is recorded before loading, so it is already trusted when the page's bridge
        // calls arrive; origins are never removed.
        allowedOrigins += originOf(url)
        webView.loadUrl(url)
    }

    private fun originOf(url: String?): String =
        Uri.parse(url ?: "").let { "${it.scheme?.lowercase()}://${it.host?.lowercase()}:${it.port}" }
}
