/*
 * Hosts a WebView that loads a URL read from preferences, and shows a linear progress bar from
 * each page start to its finish. onCreate sets up the WebView and attaches both clients, then
 * loads the entry URL. Back presses step back through the WebView history before leaving the
 * activity, and the menu offers forward navigation and a direct exit.
 */
package com.renleno.lanvolin

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.extensions.prefs
import com.google.android.material.progressindicator.LinearProgressIndicator

class StoreKeeperActivity : AppCompatActivity() {
    /**
     * The preferences are read lazily, on first use in onCreate, and the default URL resource is
     * used when the key is absent; !! throws if the lookup yields null.
     */
    private val entryUrl by lazy { prefs.getString(getString(R.string.store_keeper_url_key), getString(R.string.default_store_keeper_url))!! }
    private val webChromeClient = StoreKeeperWebChromeClient()

    private var lastBackPressTime = 0
    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onLoadResource(view: WebView?, url: String?) {
            logTrace("onLoadResource($url")
        }

        // Progress is shown here and hidden in onPageFinished, so a redirect chain may toggle the
        // bar several times.
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            logTrace("onPageStarted($url")
            showProgress(true)
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            logTrace("onPageFinished($url")
            super.onPageFinished(view, url)
            showProgress(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_keeper)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val webView: WebView = findViewById(R.id.webView)
        // Renders the WebView in a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // JavaScript and DOM storage are enabled for pages that need scripts and localStorage, and
        // wide viewport with overview mode zooms pages out to fit the screen width.
        webView.settings.let {
            it.domStorageEnabled = true
            it.javaScriptEnabled = true
            it.loadWithOverviewMode = true
            it.useWideViewPort = true
            it.setDefaultTextEncodingName(Charsets.UTF_8.name())
        }

        webView.webViewClient = webViewClient
        webView.webChromeClient = webChromeClient
        // This first access of entryUrl triggers the lazy preference lookup.
        webView.loadUrl(entryUrl)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.store_activity_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Calls the superclass directly, so the WebView history check in onBackPressed is
            // skipped and the activity is left at once.
            R.id.home -> {
                super.onBackPressed()
                true
            }

            R.id.next -> {
                val webView: WebView = findViewById(R.id.webView)
                webView.goForward()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Pressing back on the first page of history falls through to the default activity back
     * handling.
     */
    override fun onBackPressed() {
        val webView: WebView = findViewById(R.id.webView)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    /**
     * Looks up the indicator on every call, and GONE also removes it from layout while no page is
     * loading.
     */
    @MainThread
    private fun showProgress(show: Boolean) {
        val progress = findViewById<LinearProgressIndicator>(R.id.progressIndicator)
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }
}
