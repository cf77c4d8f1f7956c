// Stands in for Flutter's engine (io.flutter.plugin.platform.PlatformViewFactory), which isn't served
// here. The stand-in hands creation args over already decoded, so the codec goes unused.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    /**
     * The codec is dropped, so there is no getCreateArgsCodec as in Flutter.
     */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
