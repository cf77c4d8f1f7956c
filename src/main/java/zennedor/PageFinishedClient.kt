/*
 * Reports each finished page load to Dart by invoking "onPageFinished" on the method channel with
 * the loaded URL, which may be null.
 */
package zennedor

import android.webkit.WebView
import android.webkit.WebViewClient
import io.flutter.plugin.common.MethodChannel

class PageFinishedClient(private val methodChannel: MethodChannel) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        println("ZenneDor: Page loaded: $url")
        methodChannel.invokeMethod("onPageFinished", url)
    }
}
