/*
 * Shows a page's fullscreen element over the whole activity window and restores the WebView
 * afterwards. onShowCustomView switches to landscape, hides the WebView and adds the element
 * inside a new holder on the window's decor view. onHideCustomView undoes those steps and notifies
 * WebView through the saved callback. customView doubles as the fullscreen flag that
 * WebViewHolder.handleBack checks, and the activity is held weakly so this client does not keep it
 * alive.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cyvadex.question.webview.MyFullscreenHolder;

import java.lang.ref.WeakReference;

public class FullscreenChromeClient extends WebChromeClient {
    public WeakReference<Activity> activityRef = null;
    public View customView;
    public MyFullscreenHolder fullscreenHolder;
    public CustomViewCallback customViewCallback;
    public WebViewHolder webViewController;

    public FullscreenChromeClient(Activity activity,WebViewHolder webViewController) {
        this.activityRef = new WeakReference<>(activity);
        this.webViewController = webViewController;
    }

    public MyFullscreenHolder getFullscreenHolder() {
        return fullscreenHolder;
    }

    public boolean hasCustomView() {
        return customView != null;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onHideCustomView() {
        Activity activity = activityRef.get();
        // Both fullscreen callbacks return early when the activity is gone or finishing, since its
        // window can no longer be changed.
        if (activity == null || activity.isFinishing()) return;

        // Makes a second hide request do nothing once the element has been removed.
        if (customView == null) {
            return;
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        customView.setVisibility(View.GONE);

        if (fullscreenHolder != null) {
            fullscreenHolder.removeView(customView);
            fullscreenHolder.setVisibility(View.GONE);
            ((FrameLayout) activity.getWindow().getDecorView()).removeView(fullscreenHolder);
        }
        customView = null;

        // customViewCallback is set together with customView in onShowCustomView, so it is
        // non-null whenever this point is reached.
        customViewCallback.onCustomViewHidden();

        // Show the content view.
        webViewController.getWebView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webViewController.getWebView() != null){


            // Reveals the WebView only if it is INVISIBLE, as showErrorView and onShowCustomView
            // leave it, and the error view is GONE. Example: tapping the error view runs reload,
            // which hides the error view, and the page reaching 100 makes the WebView visible
            // again.
            if (webViewController.getWebView().getVisibility() == View.INVISIBLE && webViewController.getErrorView().getVisibility() == View.GONE) {

                if (newProgress == 100) {
                    webViewController.getWebView().setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) return;

        // Orientation and hiding happen before the duplicate check below, so they apply even when
        // the new element is turned away.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        webViewController.getWebView().setVisibility(View.INVISIBLE);

        // If a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The holder goes on the decor view so that it covers the whole window, not only the
        // WebView's container.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenHolder = new MyFullscreenHolder(activity);
        fullscreenHolder.addView(view);
        final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 右侧留出 80px 边距
        layoutParams.setMargins(0, 0, 80, 0);
        decor.addView(fullscreenHolder, layoutParams);

        // Stored only after the holder is attached, so hasCustomView turns true once the element
        // is on screen.
        customView = view;
        customViewCallback = callback;
        fullscreenHolder.setVisibility(View.VISIBLE);
    }
}
