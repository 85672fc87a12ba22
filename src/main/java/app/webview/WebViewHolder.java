/*
 * Builds and owns a WebView placed in an activity's container, along with its error view,
 * fullscreen-video handling and back navigation. Callers go through with(activity), then
 * setContainer, then buildAndLoad. The constructor wraps the WebView in a FrameLayout, adds it to
 * the container, applies settings and installs FullscreenChromeClient and WebClient, both pointing
 * back at this holder. A main-frame failure makes WebClient call showErrorView, which lays an
 * error view over the page until a reload finishes.
 */
package app.webview;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cyvadex.question.R;

public class WebViewHolder {

    public Activity activity;
    public WebView webView;
    public View errorView;
    /**
     * Layout used for the error view; the default 0 selects R.layout.by_load_url_error.
     */
    public int errorLayoutId;

    public FullscreenChromeClient chromeClient;

    public WebViewHolder(WebViewBuilder builder) {

        activity = builder.activity;


        // This FrameLayout is the WebView's parent, which showErrorView relies on when it casts
        // getParent() and stacks the error view inside it.
        FrameLayout layout = new FrameLayout(activity);
        initWebView(builder.webView);
        // The WebView gets a fixed height of 600 pixels inside the wrapper, whatever params the
        // container receives.
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));


        // An index of -1 appends to the container; any other value inserts at that child position.
        if (builder.index != -1) {
            builder.container.addView(layout, builder.index, builder.layoutParams);
        } else {
            builder.container.addView(layout, builder.layoutParams);
        }

        // Runs after initWebView because it reads the webView field.
        configureSettings();
        chromeClient = new FullscreenChromeClient(activity,this);
        webView.setWebChromeClient(chromeClient);

        //不使用系统自带webView客户端
        webView.setWebViewClient(new WebClient( activity,this));

    }




    /**
     * Rejects a null activity at once instead of failing later inside the constructor.
     */
    public static WebViewBuilder with(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not be null .");
        }
        return new WebViewBuilder(activity);
    }


    public View getErrorView() {
        return errorView;
    }

    public WebView getWebView() {
        return webView;
    }



    /**
     * Returns true when the back key was consumed, so the activity's own handling can run on
     * false.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return handleBack();
        }

        return false;
    }

    public final void configureSettings() {
        WebSettings ws = webView.getSettings();

        // 是否保存表单数据
        ws.setSaveFormData(true);

        // 启用WebView的缩放支持
        ws.setSupportZoom(true);

        // 显示或隐藏WebView的内置缩放机制。如果使用设置为true，WebView将使用由WebSettings.setDisplayZoomControls(布尔值)控制的屏幕上的变焦控制。
        ws.setBuiltInZoomControls(true);

        // 设置是否隐藏WebView的内置缩放机制的屏幕缩放控制。此设置控制屏幕上的变焦控制时使用WebSettings.setBuiltInZoomControls(布尔值)启用。
        ws.setDisplayZoomControls(false);
        //缓存模式使用默认
        ws.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        // 是否使用概述模式来加载页面(所有的内容适合屏幕)
        ws.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // 是否支持viewport属性
        ws.setUseWideViewPort(true);

        // 是否支持JavaScript
        ws.setJavaScriptEnabled(true);

        // 网络图片是否可用
        ws.setBlockNetworkImage(false);

        // 设置是否启用了DOM存储API
        ws.setDomStorageEnabled(true);

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }



    public void hideErrorView() {


        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }



    /**
     * Leaving fullscreen takes priority over history, so a back press first exits a fullscreen
     * video without navigating away.
     */
    public boolean handleBack() {


        // webview视频处理
        if (chromeClient.hasCustomView()) {
            chromeClient.onHideCustomView();
            return true;
        }

        if (webView.canGoBack()) {
            // Hidden before goBack so that the earlier page is not covered by the error view from
            // the failed one.
            hideErrorView();
            webView.goBack();
            return true;
        }

        return false;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);

        hideErrorView();
    }



    /**
     * Detaches the WebView before destroying it, loads an empty page and drops both clients so
     * that no callback reaches this holder. Afterwards webView is null, and the other methods must
     * not be called.
     */
    public void destroy() {

        if (chromeClient != null && chromeClient.getFullscreenHolder() != null) {
            chromeClient.getFullscreenHolder().removeAllViews();
        }


        if (webView != null) {
            ViewGroup parent = (ViewGroup)webView.getParent();

            if (parent != null) {
                parent.removeView(webView);
            }

            webView.removeAllViews();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }

    }



    public void reload() {
        hideErrorView();
        webView.reload();
    }

    /**
     * Uses the WebView supplied through the builder if there is one, otherwise creates a new one
     * on the activity.
     */
    public final void initWebView(WebView webView) {
        if (webView != null) {
            this.webView = webView;
        } else {
            this.webView = new WebView(activity);
        }
    }


    public void showErrorView() {
        try {
            if (errorView == null) {
                // Only the first failure inflates and adds the view; later failures make the same
                // view visible again.
                FrameLayout parent = (FrameLayout)webView.getParent();

                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                int layout = this.errorLayoutId;
                if (layout == 0) {
                    layout = R.layout.by_load_url_error;
                }
                // Inflated with no root, so the MATCH_PARENT params given to addView set its size.
                errorView = inflater.inflate(layout, null);
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });
                parent.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            } else {
                errorView.setVisibility(View.VISIBLE);
            }

            // INVISIBLE rather than GONE is the state FullscreenChromeClient.onProgressChanged
            // looks for before showing the page again.
            webView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static class WebViewBuilder {
        public Activity activity;


        /**
         * Stays -1, meaning append, unless assigned directly; no builder method sets it.
         */
        public int index = -1;
        public ViewGroup.LayoutParams layoutParams;

        public ViewGroup container;


        public WebView webView;

        public WebViewBuilder(Activity activity) {
            this.activity = activity;
        }






        /**
         * Must be called before buildAndLoad, since the constructor adds the view to this
         * container.
         */
        public WebViewBuilder setContainer(ViewGroup container, ViewGroup.LayoutParams layoutParams) {
            this.container = container;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * Builds the holder, which attaches the view, and then starts loading url.
         */
        public WebViewHolder buildAndLoad(String url) {
            WebViewHolder controller = new WebViewHolder(this);

            controller.loadUrl(url);
            return controller;
        }


    }
}
