// Stand-in for io.flutter.embedding.engine.dart.DartExecutor (the Flutter embedding, which no
// registry serves as a jar). Written from MainActivity and HomeWidgetBackgroundService
// (executeDartEntrypoint, DartEntrypoint.createDefault, getBinaryMessenger). No Dart runs, so no
// entrypoint starts: as the engine's messenger, the executor keeps the handler set on each channel
// and records every message native code sends to Dart. The host (or a test) plays Dart's part with
// deliverMethodCall and getSentMethodCalls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Runs the Dart side of an engine and carries the channel messages between it and native code. */
public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final List<SentMessage> sent = new CopyOnWriteArrayList<>();

    public DartExecutor() {
    }

    /** Starts the Dart entrypoint; no Dart runs in this stand-in, so nothing starts. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
    }

    /** The messenger over which channels talk to this executor's Dart side. */
    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, Object message) {
        sent.add(new SentMessage(channel, message));
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The handler set on the channel, or null. */
    public MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
        return handlers.get(channel);
    }

    /**
     * Makes the call on the channel as Dart would, on the calling thread, and returns the reply,
     * which the handler may fill now or later. A channel with no handler answers notImplemented.
     */
    public Reply deliverMethodCall(String channel, MethodCall call) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
        return reply;
    }

    /** The method calls native code has invoked on the channel, oldest first. */
    public List<MethodCall> getSentMethodCalls(String channel) {
        List<MethodCall> calls = new ArrayList<>();
        for (SentMessage message : sent) {
            if (message.channel.equals(channel) && message.message instanceof MethodCall) {
                calls.add((MethodCall) message.message);
            }
        }
        return calls;
    }

    /** One message sent to Dart. */
    private static final class SentMessage {

        final String channel;
        final Object message;

        SentMessage(String channel, Object message) {
            this.channel = channel;
            this.message = message;
        }
    }

    /** The answer a handler gave to a delivered call: one of success, error or notImplemented, once. */
    public static final class Reply implements MethodChannel.Result {

        private boolean answered;
        private boolean success;
        private Object result;
        private String errorCode;

        @Override
        public synchronized void success(Object result) {
            answer();
            this.success = true;
            this.result = result;
        }

        @Override
        public synchronized void error(String errorCode, String errorMessage, Object errorDetails) {
            answer();
            this.errorCode = errorCode;
        }

        @Override
        public synchronized void notImplemented() {
            answer();
        }

        private void answer() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }

        public synchronized boolean isSuccess() {
            return success;
        }

        /** The value passed to success. */
        public synchronized Object getResult() {
            return result;
        }

        public synchronized String getErrorCode() {
            return errorCode;
        }
    }

    /** Which Dart code to run: the app's main() in its Dart bundle. */
    public static class DartEntrypoint {

        private DartEntrypoint() {
        }

        /** The app's main() in the bundled flutter_assets. */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
