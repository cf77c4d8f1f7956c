// Stands in for Flutter's engine (io.flutter.plugin.common.StandardMessageCodec), which isn't served here.
package io.flutter.plugin.common;

/**
 * Encodes nothing; Flutter's StandardMessageCodec encodes standard types to binary.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
