/*
 * Drives ZenneDorPlugin the way Flutter's engine would, on Robolectric. Engine attaches the
 * plug-in to a messenger and a view registry, records what the plug-in sends toward Dart, builds
 * views through the registered factory and sends Dart's method calls. ZenneDorExample walks
 * through one session with it and prints each answer and message instead of asserting. Work the
 * plug-in posts to the main thread only runs once the main looper is idled.
 */
package zennedor

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The engine's part: attaches the plug-in, creates its view, talks on its channel as Dart would. */
class Engine {
    private val messenger = BinaryMessenger()
    private val registry = PlatformViewRegistry()
    private val app = RuntimeEnvironment.getApplication()
    private val binding = FlutterPluginBinding(app, messenger, registry)
    private val plugin = ZenneDorPlugin()
    val fromPlugin = mutableListOf<String>()

    init {
        // Every call the plug-in sends toward Dart is kept as its method and arguments in one
        // string, such as "fromJs hi", which is the form the tests compare.
        messenger.listen(ZenneDorPlugin.NAME) { fromPlugin += "${it.method} ${it.arguments}" }
        plugin.onAttachedToEngine(binding)
    }

    /** Creates the view and shows it in a window, as the engine does (posts to the view run then). */
    fun createView(args: Any?) = registry.factories[ZenneDorPlugin.NAME]!!.create(app, 0, args).also {
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(it.view)
    }

    fun detach() = plugin.onDetachedFromEngine(binding)

    /** Sends a call from Dart and returns the answer; runs what the plug-in posted to the main thread. */
    fun call(method: String, arguments: Any?): String {
        // Stays "none" if no Result method has been called by the time the looper is idle.
        var answer = "none"
        messenger.send(ZenneDorPlugin.NAME, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = "success $result" }
            // An error keeps only its code, so "error X" is all a caller sees.
            override fun error(code: String, message: String?, details: Any?) { answer = "error $code" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }
}

/** Run with: mvn -B test -Dtest=ZenneDorExample */
@RunWith(RobolectricTestRunner::class)
class ZenneDorExample {
    @Test
    fun run() {
        val engine = Engine()
        val view = engine.createView(mapOf("url" to "https://example.org/"))
        // Robolectric's WebView runs no page: it finishes each load, and the script's message is played.
        val shadow = shadowOf(view.view as WebView)
        shadow.performSuccessfulPageLoadClientCallbacks()
        println("loadUrl -> " + engine.call("loadUrl", "https://example.org/next"))
        println("executeJavaScript -> " + engine.call("executeJavaScript", "NativeInterface.onMessageFromJs('hi')"))
        (shadow.getJavascriptInterface("NativeInterface") as JsBridge).onMessageFromJs("hi")
        shadowOf(Looper.getMainLooper()).idle()
        engine.fromPlugin.forEach { println("to Dart: $it") }
        view.dispose()
    }
}
