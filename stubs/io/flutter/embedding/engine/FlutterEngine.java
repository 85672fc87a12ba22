// Stand-in for io.flutter.embedding.engine.FlutterEngine (the Flutter embedding, which no registry
// serves as a jar). Written from MainActivity and HomeWidgetBackgroundService (getDartExecutor,
// getNavigationChannel, getLifecycleChannel) and WebViewPlugin (getPlugins().add). No Dart runs:
// the engine holds its DartExecutor (the messenger its channels use), the system channels, the
// attached plugins and the platform view factories those plugins register.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.HashSet;
import java.util.Set;

/** One Flutter runtime: its Dart executor, system channels, plugins and platform views. */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel(dartExecutor);
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Set<Class<?>> pluginClasses = new HashSet<>();
    private final PluginRegistry pluginRegistry;

    /** An engine for the app of context; no Dart runs here, so nothing is read from it. */
    public FlutterEngine(Context context) {
        pluginRegistry = plugin -> {
            synchronized (pluginClasses) {
                if (!pluginClasses.add(plugin.getClass())) {
                    return;
                }
            }
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(
                    dartExecutor, platformViewsController.getRegistry()));
        };
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    /** The plugins attached to this engine; adding one attaches it. */
    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    /** The keeper of the platform view factories that plugins registered on this engine. */
    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
