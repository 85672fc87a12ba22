// Stand-in for io.flutter.plugin.platform.PlatformView (the Flutter embedding, which no registry
// serves as a jar). Written from app/webview/WebViewPlatformView.kt.
package io.flutter.plugin.platform;

import android.view.View;

/** An Android view that Flutter embeds in its UI. */
public interface PlatformView {

    /** The Android view to embed. */
    View getView();

    /** Releases the view once Flutter no longer shows it. */
    void dispose();
}
