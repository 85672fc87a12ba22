/*
 * Flutter plugin that registers WebViewFactory under the viewType string, so Dart code that
 * creates a platform view with that type gets a native web view. registerWith covers engines set
 * up by hand: adding the plugin to an engine's registry leads to onAttachedToEngine, where
 * registration happens. The static and Companion accessors read and write the same static field.
 */
package app.webview;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebViewPlugin implements FlutterPlugin {
  @NotNull
  public static String viewType = "plugins.flutter.cyvadex/webview";
  @NotNull
  public static final WebViewPlugin.Companion Companion = new WebViewPlugin.Companion();

  public static final String getViewType() {
    return viewType;
  }

  public static final void setViewType(String value) {
    viewType = value;
  }

  @JvmStatic
  public static final void registerWith(@Nullable FlutterEngine engine) {
    Companion.registerWith(engine);
  }

  @Override
  public void onAttachedToEngine( @NotNull FlutterPlugin.FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    BinaryMessenger messenger = binding.getBinaryMessenger();
    Intrinsics.checkNotNullExpressionValue(messenger, "getBinaryMessenger(...)");
    PlatformViewRegistry registry = binding.getPlatformViewRegistry();
    // Each attach creates a new factory bound to that engine's messenger.
    registry.registerViewFactory(viewType, new WebViewFactory(messenger));
  }

  @Override
  public void onDetachedFromEngine( @NotNull FlutterPlugin.FlutterPluginBinding binding) {
    // Nothing is unregistered on detach.
    Intrinsics.checkNotNullParameter(binding, "binding");
  }

  public static final class Companion {
    @NotNull
    public final String getViewType() {
      return WebViewPlugin.viewType;
    }

    public final void setViewType(@NotNull String value) {
      Intrinsics.checkNotNullParameter(value, "<set-?>");
      WebViewPlugin.viewType = value;
    }

    @JvmStatic
    public final void registerWith(@Nullable FlutterEngine engine) {
      // A null engine or plugin registry is ignored.
      if (engine != null) {
        PluginRegistry plugins = engine.getPlugins();
        if (plugins != null) {
          plugins.add(new WebViewPlugin());
        }
      }
    }

    public Companion() {
    }
  }
}
