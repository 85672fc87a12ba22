// Stand-in for io.flutter.embedding.engine.systemchannels.LifecycleChannel (the Flutter embedding,
// which no registry serves as a jar). Written from MainActivity (appIsResumed, appIsInactive) and
// FlutterFragment. Each state goes to Dart as a message on the "flutter/lifecycle" channel, where
// it is recorded as sent.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Tells Dart the app's lifecycle state. */
public class LifecycleChannel {

    private final DartExecutor dartExecutor;

    public LifecycleChannel(DartExecutor dartExecutor) {
        this.dartExecutor = dartExecutor;
    }

    public void appIsResumed() {
        send("AppLifecycleState.resumed");
    }

    public void appIsInactive() {
        send("AppLifecycleState.inactive");
    }

    public void appIsPaused() {
        send("AppLifecycleState.paused");
    }

    private void send(String state) {
        dartExecutor.send("flutter/lifecycle", state);
    }
}
