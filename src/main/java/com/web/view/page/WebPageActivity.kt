/*
 * Shows a web page inside the app. initData puts the "title" extra in the header and loads the
 * "url" extra into a WebView with JavaScript enabled. The back icon steps back through the
 * WebView's history before it closes the activity.
 */
package com.web.view.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import com.welmeno.music.xgctyy.R

/**
 * 网页页面，url 和 title 由 WebNavigator 通过 Intent 传入。
 */
open class WebPageActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web_page

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(savedInstanceState: Bundle?) {
        (findViewById<View>(R.id.tv_title) as TextView).text = intent.getStringExtra("title")
        val webView = findViewById<View>(R.id.web_view) as WebView
        webView.settings.javaScriptEnabled = true
        // Links open inside this page instead of an external browser.
        webView.webViewClient = WebViewClient()
        val url = intent.getStringExtra("url")
        // A null or empty url loads nothing, and the WebView stays blank under the title.
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }

    /**
     * The WebView is looked up again on each tap. Each tap goes back one page while history
     * remains, and finishes the activity only when there is nothing to go back to.
     */
    override fun initListener() {
        (findViewById<View>(R.id.iv_back) as ImageView).setOnClickListener {
            val webView = findViewById<View>(R.id.web_view) as WebView
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
    }
}
