// Stand-in for io.flutter.embedding.engine.systemchannels.NavigationChannel (the Flutter embedding,
// which no registry serves as a jar). Written from MainActivity and HomeWidgetBackgroundService
// (setInitialRoute) and FlutterFragment.onBackPressed (popRoute). It invokes the navigation methods
// on the "flutter/navigation" channel, where they are recorded as sent to Dart.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/** Tells Dart's navigator which route to start on and when to go back. */
public class NavigationChannel {

    private final MethodChannel channel;

    public NavigationChannel(DartExecutor dartExecutor) {
        channel = new MethodChannel(dartExecutor, "flutter/navigation");
    }

    public void setInitialRoute(String initialRoute) {
        channel.invokeMethod("setInitialRoute", initialRoute);
    }

    public void popRoute() {
        channel.invokeMethod("popRoute", null);
    }
}
