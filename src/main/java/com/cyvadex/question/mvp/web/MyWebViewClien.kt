package com.cyvadex.question.mvp.web

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.LogUtil
import app.support.hasText
import java.net.URISyntaxException

class MyWebViewClien(context: Activity, webViewCallback: WebViewCallback? = null) : WebViewClient() {
    /**
     * Used to start intents, reach system services, show toasts and finish on request.
     */
    var mContext: Activity
    var mWebViewCallback: WebViewCallback? = webViewCallback

    init {
        mContext = context
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        LogUtil.debug("onPageFinished-view!!.title=" + view!!.title + "--url=" + url)
        // Sends the loaded page's title to the callback when one was supplied.
        mWebViewCallback?.pageFinish(
            view.title!!
        )
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        LogUtil.debug("webapp url- shouldInterceptRequest = " + request?.url)
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        LogUtil.debug("webapp url- shouldOverrideUrlLoading = " + request?.url)
        // Only logs, then leaves the decision to WebViewClient's default handling.
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Returns true on every path, so routing or loading always happens here.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val url = url!!
        LogUtil.debug("webapp url- shouldOverrideUrlLoading = " + url)
        if (url.startsWith("weixin://")) {
            try {
                val webIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                webIntent.addCategory("android.intent.category.BROWSABLE")
                webIntent.component = null
                mContext.startActivity(webIntent)
                return true
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
        } else if (url.hasText()) {
            if (url.startsWith(WebSchemeRedirect.scheme)) {
                // The path is tested with contains, in this order, so a link containing both
                // "/appupdate" and "/copy" counts as an update link.
                if (url.contains("/appupdate")) {
                    // 应用更新链接不做处理
                } else if (url.contains("/appdownload")) {
                    val uri: Uri = Uri.parse(url)
                    // The page to open comes from the "url" query parameter, not from the clicked
                    // link itself.
                    val url = uri.getQueryParameter("url")
                    val intent = Intent()
                    //打开浏览器
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)

                    // Shows a chooser titled "请选择浏览器" when some app can view the address;
                    // otherwise shows a toast.
                    if (intent.resolveActivity(mContext.packageManager) != null) {
                        intent.resolveActivity(mContext.packageManager)
                        mContext.startActivity(
                            Intent.createChooser(
                                intent,
                                "请选择浏览器"
                            )
                        )
                    } else {
                        Toast.makeText(mContext, "请下载浏览器", Toast.LENGTH_SHORT).show()
                    }
                } else if (url.contains("/copy")) {
                    val uri: Uri = Uri.parse(url)
                    val content = uri.getQueryParameter("content")
                    val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the "content" query parameter to the clipboard as plain text.
                    val clip = ClipData.newPlainText("Label", content)
                    clipboard.setPrimaryClip(clip) /* 复制 */
                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show()
                } else {
                    WebSchemeRedirect.handleWebClick(mContext, url)

                    val uri: Uri = Uri.parse(url)
                    val closeWebPage = uri.getQueryParameter("needCloseWebPage")
                    // A link with needCloseWebPage=1 finishes the activity after the redirect; any
                    // other value, or none, keeps it open.
                    if ("1" == closeWebPage) {
                        mContext.finish()
                    }
                }
                return true
            }
        }

        LogUtil.debug("weibo=$url")
        // Links not handled above, including failed weixin links and empty ones, are loaded into
        // the same WebView.
        view!!.loadUrl(url)
        return true
    }

    /**
     * Implemented by the owner to receive the title of each finished page.
     */
    interface WebViewCallback {
        fun pageFinish(title: String)

    }


}
