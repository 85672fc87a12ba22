/*
 * Hosts a WebView that shows the URL passed in its arguments. newInstance stores the URL under
 * "param1", onCreate reads it back, and onCreateView inflates the layout and calls initData.
 * initData sets up the window, the JavaScript bridge, the navigation and progress clients, and
 * then loads the page. Link taps for some app schemes are sent out as intents, and other links are
 * reloaded inside the same WebView. onDestroy detaches and destroys the WebView.
 */
package com.cyvadex.question.mvp.activity

import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.cyvadex.question.R
import com.cyvadex.question.bridge.WebViewBridge
import com.cyvadex.question.mvp.bean.Constant

import app.LogUtil
import app.support.toNonNullString

import java.util.HashMap

class WebFragment : Fragment() {
    /**
     * Read from the "param1" argument; if it converts to an empty string, initData stops before
     * the WebView is configured or loaded.
     */
    private var url: String? = null
    private var param2: String? = null
    /**
     * Set in onCreateView; every later view lookup goes through it, so before inflation those
     * lookups are null-safe no-ops.
     */
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_web, container, false)
        // Must run after rootView is assigned, because initData finds the WebView through it.
        initData()
        return rootView
    }

    private fun initData() {
        val mWebView = rootView?.findViewById<WebView>(R.id.wvWeb)
        // These window settings apply even when the URL check below returns early.
        activity?.window?.setFormat(PixelFormat.TRANSLUCENT)
        activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // On an empty URL the WebView is left without clients, bridge or content.
        if (url.toNonNullString() == "") {
            LogUtil.debug("空url")
            return
        }
        val settings = mWebView?.settings
        settings?.javaScriptEnabled = true
        settings?.domStorageEnabled = true // 开启 DOM storage 功能
        settings?.javaScriptCanOpenWindowsAutomatically = true
        // 供网页js调用本类中带@JavascriptInterface的方法
        mWebView?.addJavascriptInterface(this, "android")

        // onPageFinished only logs; all routing happens in shouldOverrideUrlLoading.
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                LogUtil.info("${this}加载完成 ：$url")
            }

            override fun shouldOverrideUrlLoading(view: WebView?, overUrl: String?): Boolean {
                try {
                    if (overUrl?.startsWith("tbopen://") == true) {
                        val uri = Uri.parse(overUrl)
                        val intent = Intent("android.intent.action.VIEW", uri)
                        startActivity(intent)
                        return true
                    }
                    if ((overUrl?.startsWith("weixin://") == true)
                            || (overUrl?.startsWith("alipays://") == true)) {
                        val intent = Intent.parseUri(overUrl, Intent.URI_INTENT_SCHEME)
                        intent.addCategory("android.intent.category.BROWSABLE")
                        // Clearing the component and selector leaves only the browsable data match
                        // to pick the target activity.
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                        return true
                    }
                    if (overUrl?.startsWith("${Constant.APP_TYPE}://") == true) {
                        return true
                    }
                } catch (e: Exception) {
                    // If parsing or startActivity throws (for example, no installed app handles
                    // the scheme), the link is dropped instead of loaded as a web page.
                    return true
                }
                val extraHeaders: MutableMap<String, String> = HashMap()
                extraHeaders["Referer"] = Constant.JZZB_PAY_URL
                view?.loadUrl(overUrl!!, extraHeaders) //让新地址在webview中打开
                return true
            }
        }
        val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress from 1 to 99 shows the bar, for example 45 shows it at 45. A value of 0
                // or 100 hides it.
                if (newProgress in 1..99) {
                    rootView?.findViewById<ProgressBar>(R.id.webLoading)?.visibility = View.VISIBLE
                    rootView?.findViewById<ProgressBar>(R.id.webLoading)?.progress = newProgress
                } else {
                    rootView?.findViewById<ProgressBar>(R.id.webLoading)?.visibility = View.GONE
                }
            }
        }
        mWebView?.webChromeClient = mWebChromeClient


        mWebView?.loadUrl(url!!)


    }



    /**
     * Page JavaScript reaches this method as android.callFlutterInterface. It logs the payload and
     * calls the bridge with a fixed string, not with the payload.
     */
    @JavascriptInterface
    fun callFlutterInterface(jsonString: String) {
        LogUtil.debug("$jsonString")
        WebViewBridge.webviewCallBack("时代峰峻可乐水电费")
    }


    /**
     * The WebView is torn down before the fragment's own destroy runs.
     */
    override fun onDestroy() {
        destroyWebView()
        super.onDestroy()
        System.gc()
        LogUtil.info("hhh---,onDestroy")
    }

    /**
     * The WebView is removed from its parent before it is destroyed, and each step looks it up
     * again by id.
     */
    private fun destroyWebView() {
        if (rootView?.findViewById<WebView>(R.id.wvWeb) != null) {
            val parent: ViewParent? =
                    rootView?.findViewById<WebView>(R.id.wvWeb)?.parent
            if (parent != null) {
                val group = parent as ViewGroup
                group.removeView(rootView?.findViewById<WebView>(R.id.wvWeb))
            }
            rootView?.findViewById<WebView>(R.id.wvWeb)?.stopLoading()
            rootView?.findViewById<WebView>(R.id.wvWeb)?.clearView()
            rootView?.findViewById<WebView>(R.id.wvWeb)?.settings?.javaScriptEnabled = false
            rootView?.findViewById<WebView>(R.id.wvWeb)?.webChromeClient = null
            rootView?.findViewById<WebView>(R.id.wvWeb)?.removeAllViews()
            rootView?.findViewById<WebView>(R.id.wvWeb)?.destroy()
        }
    }

    /**
     * The keys written here must match the ones onCreate reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): WebFragment {
            val fragment = WebFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }


}
