package com.cyvadex.question.mvp.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import app.ActivityLauncher
import app.FileChooser
import app.LogUtil
import app.binding.AppWebBinding
import app.webview.FullscreenChromeClient
import app.webview.WebClient
import app.webview.WebViewHolder

import com.cyvadex.commonsdk.mvp.base.BaseActivity
import com.cyvadex.question.mvp.activity.WebTextUI

/**
 * The app's web page: a URL shown in the page's WebView through WebViewHolder (error page with
 * tap-to-reload, full-screen video, file upload). The bar above it has the title, close and
 * reload, in the colour themeRes. Rich text opens in WebTextUI.
 */
class AppWebActivity : BaseActivity() {

    private lateinit var binding: AppWebBinding
    private lateinit var holder: WebViewHolder
    private lateinit var fileChooser: FileChooser
    private var pageTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        binding = AppWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent.extras
        val scheme = extras?.getString(EXTRA_SCHEME) ?: extras?.getString("dataUri") ?: intent.dataString ?: ""
        val themeRes = extras?.getInt(EXTRA_THEME, 0) ?: 0
        pageTitle = extras?.getString(EXTRA_TITLE) ?: ""

        if (themeRes != 0) {
            binding.statusBarBg.setBackgroundResource(themeRes)
            binding.toolbar.setBackgroundResource(themeRes)
        }
        binding.toolbarTitle.text = pageTitle
        binding.closeImage.setOnClickListener { finish() }
        binding.refreshImage.setOnClickListener { holder.reload() }

        if (!scheme.startsWith("http://") && !scheme.startsWith("https://")) {
            // A link into the app (or nothing at all) has no web page to show.
            if (scheme.startsWith(WebSchemeRedirect.scheme)) {
                WebSchemeRedirect.handleWebClick(this, scheme, pageTitle)
            }
            finish()
            return
        }

        fileChooser = FileChooser(this)
        holder = buildHolder()
        holder.loadUrl(scheme)
    }

    /**
     * Puts the layout's WebView into a WebViewHolder, in the same place, and gives it the page's
     * clients.
     */
    private fun buildHolder(): WebViewHolder {
        val webView = binding.wvWeb
        val parent = webView.parent as ViewGroup
        val index = parent.indexOfChild(webView)
        val params = webView.layoutParams
        parent.removeView(webView)

        val builder = WebViewHolder.with(this).setContainer(parent, params)
        builder.index = index
        builder.webView = webView
        val webHolder = WebViewHolder(builder)
        // The page fills its frame.
        webView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        webView.requestLayout()

        webView.webViewClient = PageClient(webHolder)
        val chromeClient = PageChromeClient(webHolder)
        webHolder.chromeClient = chromeClient
        webView.webChromeClient = chromeClient
        return webHolder
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (::fileChooser.isInitialized) {
            fileChooser.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (::holder.isInitialized && holder.handleBack()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (::holder.isInitialized) {
            holder.destroy()
        }
        super.onDestroy()
    }

    /** Web links load in the page; app links and other schemes (weixin://, alipays://, ...) go out. */
    private inner class PageClient(webHolder: WebViewHolder) : WebClient(this@AppWebActivity, webHolder) {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                return false
            }
            if (url.startsWith(WebSchemeRedirect.scheme)) {
                WebSchemeRedirect.handleWebClick(this@AppWebActivity, url)
                return true
            }
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                LogUtil.error("no app for $url")
            } catch (e: Exception) {
                LogUtil.error("bad link $url: $e")
            }
            return true
        }
    }

    /** Adds the loading bar, the page title and file upload to the holder's full-screen video client. */
    private inner class PageChromeClient(webHolder: WebViewHolder) : FullscreenChromeClient(this@AppWebActivity, webHolder) {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress in 1..99) {
                binding.webLoading.visibility = View.VISIBLE
                binding.webLoading.progress = newProgress
            } else {
                binding.webLoading.visibility = View.GONE
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (pageTitle.isEmpty() && !title.isNullOrBlank() && title != "about:blank" && !title.startsWith("http")) {
                binding.toolbarTitle.text = title
            }
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            if (filePathCallback == null) return false
            fileChooser.chooseMultiple(filePathCallback)
            return true
        }
    }

    companion object {
        private const val EXTRA_SCHEME = "scheme"
        private const val EXTRA_THEME = "themeRes"
        private const val EXTRA_TITLE = "title"

        /**
         * Opens scheme: a web URL, or with isRichText the key of the rich text, which WebTextUI
         * shows. themeRes is the colour of the bar above the page; title is its title (the
         * page's own title when empty).
         */
        fun show(context: Context, scheme: String, themeRes: Int, title: String, isRichText: Boolean) {
            if (isRichText) {
                WebTextUI.show(context, scheme, title)
                return
            }
            val bundle = Bundle()
            bundle.putString(EXTRA_SCHEME, scheme)
            bundle.putInt(EXTRA_THEME, themeRes)
            bundle.putString(EXTRA_TITLE, title)
            ActivityLauncher.startActivity(context, AppWebActivity::class.java, false, bundle)
        }
    }
}
