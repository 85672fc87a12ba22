// Stand-in for io.flutter.plugin.common.BinaryMessenger (the Flutter embedding, which no registry
// serves as a jar). No Dart runs in this stand-in, so messages stay Java objects instead of encoded
// bytes: MethodChannel hands its outgoing calls to send and its handler to setMethodCallHandler.
// The engine's DartExecutor is the messenger; it keeps the handlers and records what was sent.
package io.flutter.plugin.common;

/** The link between native code and Dart over named channels. */
public interface BinaryMessenger {

    /** Sends a message to Dart on the channel: a MethodCall for method channels. */
    void send(String channel, Object message);

    /** Sets the handler for calls that Dart makes on the channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
