/*
 * Handles WebView load errors and zoom changes for a WebViewHolder. A failed main-frame request
 * switches the holder to its error view, and a large zoom-in within a single change resets the
 * initial scale.
 */
package app.webview;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;

public class WebClient extends WebViewClient {
    public WeakReference<Activity> activityRef = null;
    public WebViewHolder controller;

    public WebClient(Activity activity, WebViewHolder controller) {
        this.activityRef = new WeakReference<>(activity);
        this.controller = controller;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }


    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        float gapScale = newScale - oldScale;
        // A jump of more than 7 in one change, e.g. 1.0 to 9.0, sets the initial scale to 1.0 /
        // 9.0 * 100, which truncates to 11 percent; smaller changes are left alone.
        if (gapScale > 7f) {

            view.setInitialScale((int)((oldScale / newScale) * 100f));
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        //只在主框架请求出错时显示错误页

        if (request.isForMainFrame()) {
            controller.showErrorView();
        }

    }
}
