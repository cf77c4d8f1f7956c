/*
 * Registers the Flutter plug-in: attaching opens a method channel on the engine's messenger and
 * registers a platform view factory that receives that channel; detaching clears the channel's
 * call handler.
 */
package zennedor

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/** The plug-in's start: one name serves as the channel name and the platform view type. */
class ZenneDorPlugin : FlutterPlugin {
    /**
     * lateinit: onDetachedFromEngine throws unless an attach has set it first.
     */
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, NAME)
        binding.platformViewRegistry.registerViewFactory(NAME, ZenneDorFactory(channel))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    companion object {
        const val NAME = "zennedor"
    }
}
