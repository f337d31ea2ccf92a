/*
 * Drives the query screen under Robolectric, whose WebView loads the query page and exposes a
 * JavaScript bridge the page calls on each query. The tests call the bridge's onQuerySent
 * directly, since no script runs. They check the count saved in SkyscapeSettings, the limit dialog
 * and its two buttons, and that a buyer is never counted and gets the topic list after each load.
 * They also check how load errors are reported.
 */
package ui.querious

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telbeza.Lonestar.ferriadv.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.activities.PurchaseOptionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import storage.ContentStorage
import utils.SkyscapeSettings
import java.io.File

@RunWith(RobolectricTestRunner::class)
class QueriousFragmentTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(): QueriousActivity =
        Robolectric.buildActivity(QueriousActivity::class.java).setup().get().also { idle() }

    private fun page(activity: QueriousActivity) = activity.requireViewById<WebView>(R.id.topicView)

    /**
     * The object registered under the name the page uses; the cast fails if nothing or another
     * type was registered there.
     */
    private fun bridge(activity: QueriousActivity) =
        shadowOf(page(activity)).getJavascriptInterface("QueriousJSInterface") as QueriousFragment.QueriousJsInterface

    @Test
    fun theLauncherStartsTheQueryScreenInTheApplication() {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(QueriousActivity::class.java.name, launcher.component!!.className)
        assertTrue(context is StandaloneApplication)
    }

    @Test
    fun loadsTheQueryPageWithTheBridgeAndHidesGalaxyAndCart() {
        val activity = launch()
        assertEquals(context.getString(R.string.querious_url), shadowOf(page(activity)).lastLoadedUrl)
        assertTrue(page(activity).settings.javaScriptEnabled)
        // Called only for its cast, which proves the bridge is registered.
        bridge(activity)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.galaxy).visibility)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.img_cart).visibility)
    }

    private fun reachTheLimit(activity: QueriousActivity): DialogInterface {
        // With a limit of 3, three queries count 1, 2, 3; the fourth leaves 3 and opens the dialog
        // instead.
        val limit = context.resources.getInteger(R.integer.querious_query_limit)
        repeat(limit) { bridge(activity).onQuerySent() }
        // No purchase yet, so counts sit under the empty customer id.
        assertEquals(limit, SkyscapeSettings.getQueryCount(""))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        bridge(activity).onQuerySent()
        assertEquals(limit, SkyscapeSettings.getQueryCount(""))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(context.getString(R.string.querious_attempt_exceeded), shadowOf(dialog).message)
        return dialog
    }

    @Test
    fun queriesCountUpToTheLimitThenOkLeaves() {
        val activity = launch()
        (reachTheLimit(activity) as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun purchaseAtTheLimitLeavesAndOpensThePurchaseScreen() {
        val activity = launch()
        (reachTheLimit(activity) as android.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(PurchaseOptionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aBuyerIsNotCountedAndGetsTheTopicListAfterEachLoad() {
        SkyscapeSettings.setPurchaseCompleted(true)
        SkyscapeSettings.setSkyscapeCustomerId("customer-7")
        SkyscapeSettings.setProductSlug("yearly")
        // The path joins the customer id, lonestar. plus the product slug, and meta/tlist.json,
        // where the screen looks for this buyer's topic list.
        val topics = File(ContentStorage.getContentPath(context), "customer-7/lonestar.yearly/meta/tlist.json")
        topics.parentFile!!.mkdirs()
        topics.writeText("""{"topics":["Anatomy"]}""")
        val activity = launch()
        repeat(5) { bridge(activity).onQuerySent() }
        // Nothing is counted under the buyer's id either, so buying stops counting rather than
        // moving it to another key.
        assertEquals(0, SkyscapeSettings.getQueryCount("customer-7"))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand;
        // the file's JSON goes verbatim into inject_title_list.
        shadowOf(page(activity)).webViewClient.onPageFinished(page(activity), context.getString(R.string.querious_url))
        assertEquals("""javascript: inject_title_list({"topics":["Anatomy"]});""", shadowOf(page(activity)).lastEvaluatedJavascript)
    }

    /**
     * The tests vary only the URL and whether the request is for the main frame.
     */
    private fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = mapOf<String, String>()
    }

    @Test
    fun aLoadErrorBlanksThePageAndSaysWhyButAFailedImageDoesNot() {
        val activity = launch()
        val client = shadowOf(page(activity)).webViewClient
        val image = request(context.getString(R.string.querious_url) + "logo.png", false)
        // A failed subresource with a null error leaves the page loaded and shows no toast.
        client.onReceivedError(page(activity), image, null)
        assertEquals(context.getString(R.string.querious_url), shadowOf(page(activity)).lastLoadedUrl)
        assertNull(ShadowToast.getTextOfLatestToast())
        val request = request(context.getString(R.string.querious_url), true)
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A main-frame failure while online blanks the page and shows the load-failed toast.
        client.onReceivedError(page(activity), request, error)
        assertEquals("about:blank", shadowOf(page(activity)).lastLoadedUrl)
        assertEquals(context.getString(R.string.querious_webview_url_failed_message), ShadowToast.getTextOfLatestToast())
        // Offline from here, so the same error gives the connect-to-internet toast instead, and
        // the screen still stays open.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        client.onReceivedError(page(activity), request, error)
        assertEquals(context.getString(R.string.message_connect_internet), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
