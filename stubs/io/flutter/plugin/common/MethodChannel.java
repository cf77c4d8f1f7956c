// Stands in for Flutter's engine (io.flutter.plugin.common.MethodChannel), which isn't served here.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Null clears the handler. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Sends a call to the host side (Dart). */
    public void invokeMethod(String method, Object arguments) {
        // Delivers the call at once to the host listener, or to no one; Flutter encodes the call
        // and sends it asynchronously.
        messenger.toHost(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
