/*
 * Hosts an Android WebView as a Flutter platform view and links it to Dart through a method
 * channel named per view id. The WebView is built lazily on the first getView call and loads the
 * url from creationParams. It reports each page start and finish back to Dart. Page scripts can
 * call callFlutterInterface through the android JavaScript object. dispose detaches the channel
 * handler and destroys the WebView.
 */
package app.webview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.LogUtil
import com.cyvadex.question.App
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class WebViewPlatformView internal constructor(val context: Context ,val messenger: BinaryMessenger, val viewId: Int, val creationParams: Map<String, Any?>?) : PlatformView,
    MethodChannel.MethodCallHandler {
    private var webView: WebView? = null
    private var methodChannel: MethodChannel



    init {
        methodChannel = MethodChannel(messenger, "plugins.flutter.cyvadex/webview$viewId" /* unique name per webview */)
        methodChannel.setMethodCallHandler(this)

    }



    override fun getView(): View {
        // Later calls return the same WebView, so setup and the first load happen only once.
        webView?.let { return it }
        //设置窗口为透明
        App.instance.currentActivity?.window?.setFormat(PixelFormat.TRANSLUCENT)
        //避免窗口挡住anchorview
        App.instance.currentActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)


        // Requires App.instance.currentActivity to be set when Flutter first asks for the view;
        // otherwise the !! throws.
        val context: Context = App.instance.currentActivity?.baseContext!!


        //创建webview
        webView = WebView(context)

        //设置webview
        val webSettings: WebSettings? = webView!!.settings
        // JavaScript must be enabled for the android interface registered below to be callable
        // from pages; only methods marked @JavascriptInterface, here callFlutterInterface, are
        // exposed to them.
        webSettings?.run {
            javaScriptEnabled = true
        }
        webSettings?.run {
            domStorageEnabled = true
        }
        webSettings?.run {
            javaScriptCanOpenWindowsAutomatically = true
        }

        //注册js接口
        webView?.addJavascriptInterface(this, "android")

        //设置客户端--不写下面方法的话，一般情况下页面内的跳转会跳转到系统的浏览器，体验不好
        webView?.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                methodChannel.invokeMethod("onLoadStop", url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                methodChannel.invokeMethod("onLoadStart", url)
            }
        }


        if (creationParams == null) {
            throw IllegalArgumentException("args is null.")
        }
        // creationParams must map url to a String; a missing or non-String value makes this cast
        // throw.
        val url = creationParams["url"] as String
        webView!!.loadUrl(url)
        //获取焦点
        webView?.requestFocus()
        webView?.requestFocusFromTouch()

        return webView!!
    }

    override fun dispose() {
        methodChannel.setMethodCallHandler(null)
        webView?.destroy()
    }

    /**
     * Calls from Dart on this channel are received but not acted on.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

    }


    @JavascriptInterface
    fun callFlutterInterface(jsonString: String) {
        LogUtil.debug(jsonString)
    }
}
