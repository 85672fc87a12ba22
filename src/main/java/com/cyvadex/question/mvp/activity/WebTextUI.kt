/*
 * Shows a titled page of HTML text in a WebView. show() puts key, title and richContent into the
 * launch bundle, and onCreate reads them back. The title comes from the protocol tags or else from
 * the passed title. Rich content, when given, is rendered directly; otherwise the content is
 * fetched by key from the protocol API. Either way, the body goes through load, which wraps it in
 * a mobile HTML page.
 */
package com.cyvadex.question.mvp.activity

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.cyvadex.commonsdk.mvp.base.BaseActivity
import com.cyvadex.commonsdk.network.ResponseData
import com.cyvadex.commonsdk.network.XtmHttp
import com.cyvadex.commonsdk.network.XtmObserver
import com.cyvadex.question.App
import com.cyvadex.question.R
import com.cyvadex.question.mvp.bean.Constant
import com.cyvadex.question.mvp.bean.HtmlBean
import com.cyvadex.question.mvp.web.MyWebViewClien

import app.ActivityLauncher
import app.LogUtil
import app.support.hasText

class WebTextUI : BaseActivity() {
    internal var mKey: String = ""
    internal var mTitle: String = ""
    internal var mRichContent: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_web_text_ui)
        val bundle: Bundle? = intent.extras
        LogUtil.debug("bundle=$bundle")
        // Missing extras become empty strings, so the checks below never see null.
        mKey = bundle?.getString("key") ?: ""
        mTitle = bundle?.getString("title") ?: ""
        mRichContent = bundle?.getString("richContent") ?: ""
        // The privacy and user protocol keys get fixed titles, and any other key uses the passed
        // title.
        when {
            Constant.PRIVACY_PROTOCOL_TAG == mKey -> {
                setCenterTitle("隐私政策")
            }
            Constant.USER_PROTOCOL_TAG == mKey -> {
                setCenterTitle("用户协议")
            }
            else -> {
                setCenterTitle(mTitle)
            }
        }

        when {
            // Non-blank rich content skips the network call and the custom client, so the page
            // title never replaces the header on that path.
            mRichContent.isNotBlank() -> { load(mRichContent) }
            else -> { initWebTextKeyData() }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun initWebTextKeyData() {
        val mWebView = findViewById<WebView>(R.id.text_web)
        mWebView.webViewClient = MyWebViewClien(
            this,
            object : MyWebViewClien.WebViewCallback {
                override fun pageFinish(title: String) {
                    // Blank titles and "about:blank" are ignored, so the header keeps its initial
                    // text.
                    if (title.hasText() && title != "about:blank"){
                        setCenterTitle(title)
                    }
                }
            })
        XtmHttp.toSubscribe(App.apiService().getProtocol(mKey), object : XtmObserver<HtmlBean>() {
            override fun onNext(t: ResponseData<HtmlBean>) {
                super.onNext(t)
                val response: ResponseData<HtmlBean> = t
                // Only code 200 renders content; any other code leaves the WebView empty.
                when (response.code) {
                    200 -> {
                        load(response.data.content)
                    }
                    else -> {}
                }
            }
        }, 0L)
    }

    private fun setCenterTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    // 包装成完整的html，并让图片宽度适配手机屏幕
    fun load(content: String) {
        val htmlData = getHtmlData(content)
        // With no base URL, relative links and image paths in the content have nothing to resolve
        // against.
        findViewById<WebView>(R.id.text_web).loadDataWithBaseURL(
// 将html字符串的base url设置为null
                null, "" + htmlData, "text/html", "utf-8", null
        )
    }

    /**
     * The viewport matches the device width and disables zoom. The img rule scales wide images
     * down: a 1200px image in a 400px viewport shows at 400px and keeps its aspect ratio.
     */
    private fun getHtmlData(bodyHTML: String): String {
        return "<html><head><meta name=\"viewport\" " +
                "content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                " <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head><body>$bodyHTML</body></html>"
    }

    companion object {
        /**
         * With the default empty richContent, the activity takes the network path and loads the
         * protocol by key.
         */
        fun show(context: Context, key: String, title: String = "", richContent: String = "") {
            val bundle = Bundle()
            bundle.putString("key", key)
            bundle.putString("title", title)
            bundle.putString("richContent", richContent)
            ActivityLauncher.startActivity(context, WebTextUI::class.java, false, bundle)
        }
    }
}
