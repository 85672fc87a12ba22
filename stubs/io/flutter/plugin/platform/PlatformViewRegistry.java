// Stand-in for io.flutter.plugin.platform.PlatformViewRegistry (the Flutter embedding, which no
// registry serves as a jar). Written from app/webview/WebViewPlugin.java.
package io.flutter.plugin.platform;

/** Where plugins register the factories of their platform view types. */
public interface PlatformViewRegistry {

    /**
     * Registers the factory for viewType, the type Dart names when it creates a view. False when a
     * factory is already registered for that type; the first one stays.
     */
    boolean registerViewFactory(String viewType, PlatformViewFactory factory);
}
