// Stands in for Flutter's engine (io.flutter.plugin.common.BinaryMessenger), which isn't served here.
// It joins the two sides of each channel directly, with no encoding and no threads: the plug-in's
// handler on one side, a host-side (Dart) listener on the other.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A class that passes objects synchronously; Flutter's BinaryMessenger is an interface that sends
 * ByteBuffer messages with asynchronous replies.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, Consumer<MethodCall>> listeners = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    void toHost(String channel, MethodCall call) {
        Consumer<MethodCall> listener = listeners.get(channel);
        if (listener != null) listener.accept(call);
    }

    /** Host side: a call from Dart; with no handler set on the channel it is not implemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) result.notImplemented();
        else handler.onMethodCall(call, result);
    }

    /** Host side: receives the plug-in's invokeMethod calls on the channel. */
    public void listen(String channel, Consumer<MethodCall> listener) {
        listeners.put(channel, listener);
    }
}
