// Stands in for Flutter's engine (io.flutter.plugin.common.MessageCodec), which isn't served here.
// Nothing is encoded: the stand-in messenger passes objects as they are.
package io.flutter.plugin.common;

/**
 * Declares no methods; Flutter's MessageCodec encodes and decodes messages to and from ByteBuffer.
 */
public interface MessageCodec<T> {
}
