// Stand-in for io.flutter.plugin.common.MethodChannel (the Flutter embedding, which no registry
// serves as a jar). Written from MainActivity, ChannelPlugin, the bridges, WebViewPlatformView and
// HomeWidgetBackgroundService: a named channel whose handler answers the calls Dart makes and on
// which native code invokes Dart methods. Both go through the BinaryMessenger it was made with.
package io.flutter.plugin.common;

import android.util.Log;

/** Method calls between native code and Dart on one named channel. */
public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Invokes a Dart method on this channel without waiting for its reply. */
    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }

    /**
     * Sets the handler for calls from Dart on this channel, replacing any earlier one; null removes
     * it. A RuntimeException thrown by the handler is answered to Dart as an error.
     */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler == null ? null : (call, result) -> {
            try {
                handler.onMethodCall(call, result);
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                result.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        });
    }

    /** Handles the calls Dart makes on a channel. */
    public interface MethodCallHandler {

        /** Handles the call; the answer, now or later, goes to result exactly once. */
        void onMethodCall(MethodCall call, Result result);
    }

    /** The answer to one method call. */
    public interface Result {

        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
