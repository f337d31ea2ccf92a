/*
 * Base for the app's activities. Each one records itself as the last resumed activity, reads the
 * in-app content lazily, and can open a URL in the browser or in WebPageActivity. WebPageActivity
 * takes its URL from the intent data and file access from the local extra that loadPage sets.
 */
package com.telbeza.lonestar.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.telbeza.Lonestar.ferriadv.R
import com.telbeza.lonestar.repository.models.InAppContent
import utils.AppPrefs

open class BaseActivity : AppCompatActivity() {

    /** Null when the in-app content can't be read. */
    val inAppContent by lazy { InAppContent.load(this) }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the static names the activity resumed most recently.
        instance = this
    }

    fun getSample(): String = getString(R.string.sample_title_key)

    /** An external page goes to the browser; any other shows in the app's page, with file access only when local. */
    fun loadPage(url: String, isLocal: Boolean, external: Boolean) {
        if (external) AppPrefs.openUrl(url, this)
        else startActivity(Intent(this, WebPageActivity::class.java).setData(Uri.parse(url)).putExtra("local", isLocal))
    }

    companion object {
        /** The activity resumed last. */
        @JvmField
        var instance: BaseActivity? = null
    }
}

/** The app's page: shows the URL it is started with. */
class WebPageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.allowFileAccess = intent.getBooleanExtra("local", false)
        // The intent data is required; starting this activity without a URL throws here.
        webView.loadUrl(intent.dataString!!)
        setContentView(webView)
    }
}
