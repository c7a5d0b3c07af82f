package jp.galsanix.flasheye

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class MyAppsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        findViewById<TextView>(R.id.title).text = "My Apps"

        findViewById<WebView>(R.id.webView).let {
            it.webViewClient = object : WebViewClient() {
                // Links with the market: scheme are handed to another app through ACTION_VIEW, and
                // returning true stops the WebView loading them, also when no app takes them.
                // Every other URL loads in place.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    if (url.startsWith("market:")) {
                        val uri = Uri.parse(url)
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (e: ActivityNotFoundException) {
                        }
                        return true

                    } else {
                        return false
                    }
                }
            }

            it.loadUrl(getString(R.string.promotionUrl))
        }
    }
}
