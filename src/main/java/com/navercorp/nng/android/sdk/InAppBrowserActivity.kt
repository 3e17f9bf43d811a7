/*
 * Shows a web page inside the app for the URL passed in the launching intent's "URL" extra, under
 * a close button and a thin progress bar. onCreate builds the whole view tree in code, starts the
 * page load, and then registers a layout listener on the outer vertical layout. PageLoadClient
 * shows the progress bar when a load starts and hides it when the load finishes or fails.
 * ProgressChromeClient feeds the load percentage into the bar. The activity passes pause and
 * resume on to the web view, and onDestroy detaches the web view and destroys it.
 */
package com.navercorp.nng.android.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.util.CurrentScreen

/**
 * These fields are assigned only in initViews, and the lifecycle callbacks and inner clients read
 * them, so initViews must run first in onCreate.
 */
class InAppBrowserActivity : Activity(), View.OnClickListener {
    lateinit var wholeView: LinearLayout
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    lateinit var closeButton: ImageView

    @SuppressLint("SetJavaScriptEnabled")
    fun initViews() {
        // Must come before setContentView, which is called further down this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The height of 5 is in raw pixels, and max 100 matches the 0 to 100 values that
        // ProgressChromeClient sets; the bar stays hidden until onPageStarted.
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5)
            visibility = View.GONE
            max = 100
        }
        webView = WebView(this).apply {
            // A weight of 1.0 gives the web view all the height left below the close button and
            // the progress bar.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            // Strips the " wv" token from the default user agent, so pages receive the string
            // without it.
            settings.userAgentString = settings.userAgentString.replace(" wv", "")
            setVerticalScrollbarOverlay(true);
            setHorizontalScrollbarOverlay(true);
            webViewClient = PageLoadClient()
            webChromeClient = ProgressChromeClient()
            getSettings().setSupportZoom(true);
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
            getSettings().setLoadWithOverviewMode(true);
            getSettings().setUseWideViewPort(true);
            getSettings().setJavaScriptEnabled(true);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setDatabaseEnabled(true);
            getSettings().setDomStorageEnabled(true);
        }

        closeButton = ImageView(this).apply {
            // Throws unless CurrentScreen was initialised earlier, because every dp size below is
            // converted through it.
            val screen = CurrentScreen.instance
                    ?: throw IllegalStateException("Not Initialized. Call CurrentScreen.initInstance() first")
            setPadding(
                    screen.dpToPx(8f),
                    screen.dpToPx(8.5f),
                    screen.dpToPx(8f),
                    screen.dpToPx(8.5f),
            )

            setImageResource(R.drawable.ico_bottom_sheet_close)
            layoutParams = RelativeLayout.LayoutParams(
                    screen.dpToPx(46f),
                    screen.dpToPx(47f)
            )

            isClickable = true
            // A click reaches onClick, which finishes the activity.
            setOnClickListener(this@InAppBrowserActivity)
        }
        wholeView = LinearLayout(this).apply {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL

            background = context.resources.getDrawable(R.color.NNG_WT)
        }
        // The add order sets the top-to-bottom layout: close button, then progress bar, then web
        // view.
        wholeView.addView(closeButton)
        wholeView.addView(progressBar)
        wholeView.addView(webView)

        val rootLayout = RelativeLayout(this).apply {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            addView(wholeView)
        }
        setContentView(rootLayout)


        val url = intent.getStringExtra("URL");

        webView.loadUrl(url)
    }

    /**
     * Fills a Rect with the visible display area of the window this view is attached to.
     */
    private fun readVisibleFrame(activityRootView: LinearLayout) {
        val visibleFrame = Rect()
        activityRootView.getWindowVisibleDisplayFrame(visibleFrame)
    }
    fun registerLayoutListener() {
        val activityRootView: LinearLayout = wholeView
        // Runs on every global layout pass of the view tree that holds wholeView.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            readVisibleFrame(activityRootView)
        }

        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    override fun onClick(v: View) {
        finish()
    }
    /**
     * registerLayoutListener reads wholeView, so it must run after initViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        registerLayoutListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cast needs the web view to still be attached, and its parent here is wholeView; the
        // view is detached before destroy().
        webView.stopLoading()
        val parent = webView.parent as ViewGroup
        parent.removeView(webView)
        wholeView.removeView(webView)
        webView.removeAllViews()
        webView.destroy()
    }

    /**
     * Keeps the progress bar visible only between the start of a page load and its finish or
     * error.
     */
    inner class PageLoadClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {

            progressBar.visibility = View.GONE
            super.onReceivedError(view, request, error)
        }
    }

    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // newProgress runs from 0 to 100, which matches the bar's max of 100.
            progressBar.progress = newProgress
        }
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }
    override fun onResume() {
        super.onResume()
        // resumeTimers resumes JavaScript timers for every web view in the process, not only this
        // one.
        webView.resumeTimers()
        webView.onResume()
    }

}
