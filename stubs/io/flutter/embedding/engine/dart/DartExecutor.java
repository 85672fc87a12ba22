// Stand-in for io.flutter.embedding.engine.dart.DartExecutor (the Flutter embedding, which no
// registry serves as a jar). Written from MainActivity and HomeWidgetBackgroundService
// (executeDartEntrypoint, DartEntrypoint.createDefault, getBinaryMessenger). No Dart runs: the
// executor remembers the entrypoint it was asked to run and, as the engine's messenger, keeps the
// handler set on each channel and records every message native code sends to Dart. The host (or a
// test) plays Dart's part with deliverMethodCall and getSentMessages / getSentMethodCalls.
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
    private volatile DartEntrypoint entrypoint;

    public DartExecutor() {
    }

    /** Starts the Dart entrypoint; an executor runs one entrypoint only, so later requests are ignored. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            return;
        }
        entrypoint = dartEntrypoint;
    }

    /** Whether an entrypoint has been started. */
    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    /** The messenger over which channels talk to this executor's Dart side. */
    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, Object message, MethodChannel.Result callback) {
        sent.add(new SentMessage(channel, message, callback));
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

    /** Everything native code has sent to Dart, oldest first. */
    public List<SentMessage> getSentMessages() {
        return new ArrayList<>(sent);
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

    /** One message sent to Dart; callback, when not null, takes the reply Dart would give. */
    public static final class SentMessage {

        public final String channel;
        public final Object message;
        public final MethodChannel.Result callback;

        SentMessage(String channel, Object message, MethodChannel.Result callback) {
            this.channel = channel;
            this.message = message;
            this.callback = callback;
        }

        @Override
        public String toString() {
            return channel + ": " + message;
        }
    }

    /** The answer a handler gave to a delivered call: one of success, error or notImplemented, once. */
    public static final class Reply implements MethodChannel.Result {

        private boolean answered;
        private boolean success;
        private boolean notImplemented;
        private Object result;
        private String errorCode;
        private String errorMessage;
        private Object errorDetails;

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
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public synchronized void notImplemented() {
            answer();
            this.notImplemented = true;
        }

        private void answer() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }

        public synchronized boolean isAnswered() {
            return answered;
        }

        public synchronized boolean isSuccess() {
            return success;
        }

        public synchronized boolean isError() {
            return answered && !success && !notImplemented;
        }

        public synchronized boolean isNotImplemented() {
            return notImplemented;
        }

        /** The value passed to success. */
        public synchronized Object getResult() {
            return result;
        }

        public synchronized String getErrorCode() {
            return errorCode;
        }

        public synchronized String getErrorMessage() {
            return errorMessage;
        }

        public synchronized Object getErrorDetails() {
            return errorDetails;
        }

        @Override
        public synchronized String toString() {
            if (!answered) {
                return "Reply{pending}";
            } else if (success) {
                return "Reply{success: " + result + "}";
            } else if (notImplemented) {
                return "Reply{notImplemented}";
            }
            return "Reply{error: " + errorCode + ", " + errorMessage + "}";
        }
    }

    /** Which Dart code to run: a function in the app's Dart bundle. */
    public static class DartEntrypoint {

        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        /** The app's main() in the bundled flutter_assets. */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
