// Stands in for Flutter's engine (io.flutter.plugin.common.MethodCall), which isn't served here.
package io.flutter.plugin.common;

/**
 * Has only the two fields; Flutter's MethodCall also offers argument(key) and hasArgument(key).
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
