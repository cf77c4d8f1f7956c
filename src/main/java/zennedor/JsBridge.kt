package zennedor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import io.flutter.plugin.common.MethodChannel

class JsBridge(
    private val methodChannel: MethodChannel,
    private val context: Context,
    private val isPageTrusted: () -> Boolean
) {

    private val handler = Handler(Looper.getMainLooper()) // Posts onto the main thread

    @JavascriptInterface
    fun onMessageFromJs(message: String) {
        // JavaScript calls arrive on a WebView background thread, and MethodChannel must be
        // invoked on the main thread, hence the post.
        handler.post {
            // Messages from pages the app did not load are dropped.
            if (!isPageTrusted()) return@post
            println("ZenneDor: JavaScript message received: $message")
            // Send message to Dart side
            methodChannel.invokeMethod("fromJs", message)
        }
    }
}
