/*
 * Creates the native view that Flutter embeds for the plugin's view type. Creation arguments sent
 * from Dart are decoded with StandardMessageCodec and passed, with the view id and the messenger,
 * to WebViewPlatformView.
 */
package app.webview;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebViewFactory extends PlatformViewFactory {

  @NotNull
  public final BinaryMessenger messenger;

  public WebViewFactory(@NotNull BinaryMessenger messenger) {
    super(StandardMessageCodec.INSTANCE);
    // Throws at construction if the messenger is null, so create never passes a null one on.
    Intrinsics.checkNotNullParameter(messenger, "messenger");
    this.messenger = messenger;
  }

  @NotNull
  public final BinaryMessenger getMessenger() {
    return this.messenger;
  }

  @NotNull
  @Override
  public PlatformView create(@NotNull Context context, int viewId, @Nullable Object args) {
    Intrinsics.checkNotNullParameter(context, "context");
    // Decoded args arrive as a Map or null; any other type makes this cast throw
    // ClassCastException.
    return new WebViewPlatformView(context, this.messenger, viewId, (Map)args);
  }
}
