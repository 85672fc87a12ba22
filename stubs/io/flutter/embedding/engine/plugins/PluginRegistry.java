// Stand-in for io.flutter.embedding.engine.plugins.PluginRegistry (the Flutter embedding, which no
// registry serves as a jar). Written from app/webview/WebViewPlugin.java (engine.getPlugins().add).
package io.flutter.embedding.engine.plugins;

/** The plugins attached to one engine. */
public interface PluginRegistry {

    /** Attaches the plugin to the engine; a plugin of a class already attached is ignored. */
    void add(FlutterPlugin plugin);
}
