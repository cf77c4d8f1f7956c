/*
 * Creates a ZenneDor for each platform view Flutter requests and hands every view the same
 * MethodChannel. The codec-decoded args are cast to a nullable map of creation parameters.
 */
package zennedor

import android.content.Context
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class ZenneDorFactory(
    private val methodChannel: MethodChannel
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        val creationParams = args as Map<String, Any>?
        println("NativeViewFactory: Creating ZenneDor with args: $creationParams")
        return ZenneDor(context, id, creationParams, methodChannel)
    }
}
