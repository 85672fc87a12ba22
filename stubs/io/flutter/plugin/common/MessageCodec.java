// Stand-in for io.flutter.plugin.common.MessageCodec (the Flutter embedding, which no registry serves
// as a jar): the codec type a PlatformViewFactory decodes its creation arguments with.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Turns messages into bytes and back. */
public interface MessageCodec<T> {

    /** The message as bytes, positioned at their start; null for a null message. */
    ByteBuffer encodeMessage(T message);

    /** The message the bytes hold; null for null bytes. */
    T decodeMessage(ByteBuffer message);
}
