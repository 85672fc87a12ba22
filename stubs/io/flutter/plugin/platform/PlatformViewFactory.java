// Stand-in for io.flutter.plugin.platform.PlatformViewFactory (the Flutter embedding, which no
// registry serves as a jar). Written from app/webview/WebViewFactory.java.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

/** Makes the platform views of one view type. */
public abstract class PlatformViewFactory {

    private final MessageCodec<Object> createArgsCodec;

    /** createArgsCodec decodes the creation arguments Dart sends with each view; null if it sends none. */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        this.createArgsCodec = createArgsCodec;
    }

    public final MessageCodec<Object> getCreateArgsCodec() {
        return createArgsCodec;
    }

    /** A new platform view with the given id; args are the decoded creation arguments, or null. */
    public abstract PlatformView create(Context context, int viewId, Object args);
}
