/*
 * Hosts a single WebView that opens the address passed in the "url" extra, and closes at once when
 * that extra is missing or empty. onCreate inflates the layout, reads the extra and hands off to
 * initData. initData sets up the WebView with a WebViewClient that sends app and payment schemes
 * to other activities and reloads every other link with a Referer header, plus a WebChromeClient
 * that drives the progress bar. Pages call back through callFlutterInterface, exposed to
 * JavaScript as "android", which can close the screen or return an address to the caller with
 * result code 1001. Back presses step through WebView history before finishing, and onDestroy
 * tears the WebView down.
 */
package com.cyvadex.question.mvp.web

import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.LogUtil
import app.binding.AppWebCommonActivityBinding
import app.support.toNonNullString
import com.cyvadex.commonsdk.mvp.base.BaseActivity
import com.cyvadex.question.mvp.bean.Constant
import org.json.JSONException
import org.json.JSONObject

/**
 * 公共的webactivity，传入url，即可打开网页；url可以为http，https
 */
class AppWebCommonActivity : BaseActivity() {

    /**
     * Filled from the "url" extra in onCreate; it stays empty when the extra is absent, which
     * makes initData finish the activity.
     */
    var url: String = ""
    var bundle: Bundle? = null
    /**
     * Holds the last link seen by shouldOverrideUrlLoading; it is only read for logging on back
     * presses.
     */
    private var curLoadUrl : String ?= ""
    private lateinit var binding: AppWebCommonActivityBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppWebCommonActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setStatusBar()
        bundle = intent.extras
        url = bundle?.getString("url") ?: ""
        // Runs last because initData reads url, which the previous line sets.
        initData()
    }

    /**
     * Removes the WebView from its parent before stopping it, turning JavaScript off and
     * destroying it, so the destroyed view is no longer in the hierarchy.
     */
    private fun destroyWebView() {
        if (binding.wvWeb != null) {
            val parent = binding.wvWeb.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(binding.wvWeb)
            }
            binding.wvWeb.stopLoading()
            binding.wvWeb.clearView()
            binding.wvWeb.settings.javaScriptEnabled = false
            binding.wvWeb.webChromeClient = null
            binding.wvWeb.removeAllViews()
            binding.wvWeb.destroy()
        }
    }

    private fun initData() {
        window.setFormat(PixelFormat.TRANSLUCENT)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // When there is nothing to load, the activity finishes before the WebView is set up, and
        // the return skips the loadUrl at the end.
        if (url.toNonNullString() == "") {
            LogUtil.debug("空url")
            finish()
            return
        }
        //设置WebView属性，能够执行Javascript脚本
        binding.wvWeb.settings.javaScriptEnabled = true
        binding.wvWeb.settings.domStorageEnabled = true

        binding.wvWeb.settings.javaScriptCanOpenWindowsAutomatically = true

        // Lets page scripts call this activity's @JavascriptInterface methods, here
        // callFlutterInterface, as window.android.
        binding.wvWeb.addJavascriptInterface(this, "android")
        binding.wvWeb.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                LogUtil.info(this.toString() + "加载完成 ：" + url)
            }

            // Routes each clicked link: external schemes start other activities, the app's own
            // scheme goes to WebSchemeRedirect, and anything else is reloaded here with a Referer.
            // Every path returns true, so the WebView never carries out the navigation on its own.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                overUrl: String?
            ): Boolean {
                try {
                    curLoadUrl = overUrl
                    if (overUrl != null && overUrl.startsWith("tbopen://")) {
                        val uri: Uri = Uri.parse(overUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                        return true
                    }
                    // Each startsWith has its own null check, so a null link skips both schemes.
                    if (overUrl != null && overUrl.startsWith("weixin://") || (overUrl != null && overUrl.startsWith(
                            "alipays://"
                        ))
                    ) {
                        // URI_INTENT_SCHEME reads the link as a full intent; adding BROWSABLE and
                        // clearing the component means the launch resolves by category rather than
                        // by a target named inside the link.
                        val webIntent = Intent.parseUri(overUrl, Intent.URI_INTENT_SCHEME)
                        webIntent.addCategory("android.intent.category.BROWSABLE")
                        webIntent.component = null
                        startActivity(webIntent)
                        return true
                    }

                    if (overUrl != null && overUrl.startsWith(Constant.APP_TYPE + "://")) {
                        WebSchemeRedirect.handleWebClick(
                            this@AppWebCommonActivity,
                            overUrl, ""
                        )
                        return true
                    }


                } catch (e: Exception) {
                    // Any failure, such as no app to handle the scheme or a malformed intent URI,
                    // cancels the navigation without a message.
                    return true
                }
                // Referer Constant.JZZB_PAY_URL
                val extraHeaders: MutableMap<String, String> = HashMap()
                // For example, a plain https link is loaded again with Referer set to
                // Constant.JZZB_PAY_URL.
                extraHeaders["Referer"] = Constant.JZZB_PAY_URL

                // Loading the link here, instead of returning false, is what allows the extra
                // header to be attached.
                view?.loadUrl(overUrl!!, extraHeaders)
                return true
            }
        }


        val chromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress from 1 to 99 shows the bar; 0 and 100 hide it. For example, 45 sets the
                // bar to 45, and 100 hides it.
                if (1 <= newProgress && newProgress < 100) {
                    //处于加载中，显示加载进度条
                    binding.webLoading.visibility = View.VISIBLE
                    binding.webLoading.setProgress(newProgress)
                } else {
                    //相当于加载完成，不显示加载进度
                    binding.webLoading.visibility = View.GONE
                }
            }
        }


        binding.wvWeb.webChromeClient = chromeClient

        //加载需要显示的网页
        binding.wvWeb.loadUrl(url)

    }
    /**
     * Page scripts call this with a JSON object string; a string that does not parse makes the
     * JSONObject constructor throw the declared JSONException.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun callFlutterInterface(jsonString: String) {
        LogUtil.debug(jsonString.toString())
        val json = JSONObject(jsonString)
        if (json.has("type")) {
            run {
                // "appBack" closes the page. "jumpAppWeb" returns the page's "url" value to the
                // launching activity with result code 1001, then closes. Any other type is
                // ignored.
                if (json["type"].toString() == "appBack") {
                    finish()
                } else if (json["type"].toString() == "jumpAppWeb") {
                    val intent = Intent()
                    intent.putExtra("url", json["url"].toString())
                    LogUtil.debug("url====>" + json["url"].toString())
                    setResult(1001, intent)
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Log.d("hhh---", "curLoadUrl:$curLoadUrl");
        // Steps back in WebView history while there is any, otherwise finishes.
        if (binding.wvWeb.canGoBack()) {
            binding.wvWeb.goBack()
        } else {
            finish()
        }

    }
    override fun onDestroy() {
        // The WebView is torn down before the base class handles destruction.
        destroyWebView()
        super.onDestroy()
        System.gc()
        LogUtil.info("hhh---,onDestroy")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        /*按下的如果是BACK*/
        Log.d("hhh---", "curLoadUrl:$curLoadUrl");
        // BACK goes back in history and consumes the key when it can; otherwise the activity
        // finishes, and the key is still passed to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (binding.wvWeb.canGoBack()) {
                binding.wvWeb.goBack()
                return true
            }
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
