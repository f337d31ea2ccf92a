/*
 * Drives PurchaseOptionsActivity under Robolectric against the billing stub and, for receipt
 * checks, a local HTTP server on port 8765. The tests assert on views, dialogs, toasts, started
 * intents, saved settings and the stub's list of launched flows. The stub keeps its catalog,
 * purchases and launches in static lists, so they are emptied before each test. A server a test
 * starts is stopped afterwards so the port is free for the next one. After every action the main
 * looper is drained, so callbacks the activity posted have run before anything is checked.
 */
package com.telbeza.lonestar.activities

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.Purchase
import com.sun.net.httpserver.HttpServer
import com.telbeza.Lonestar.ferriadv.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import storage.ContentStorage
import utils.SkyscapeSettings
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PurchaseOptionsActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Three pricing phases; the price test expects the card to show $29.99, the last phase, not
     * the free one or $4.99.
     */
    private val yearly = ProductDetails(
        "lonestar_yearly", "subs", null,
        listOf(
            ProductDetails.SubscriptionOfferDetails(
                "yearly-offer",
                ProductDetails.PricingPhases(listOf(PricingPhase("Free"), PricingPhase("$4.99"), PricingPhase("$29.99")))
            )
        )
    )
    private val lifetime = ProductDetails("lonestar_lifetime", "inapp", ProductDetails.OneTimePurchaseOfferDetails("$9.99"), null)
    private var server: HttpServer? = null

    /**
     * Also clears failSetup and nextFlowToken, so one test's failure mode or pending payment can't
     * leak into the next.
     */
    @Before
    fun emptyStore() = BillingClient.reset()

    @After
    fun stopServer() {
        server?.stop(0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Up to 500 rounds 10 ms apart, about five seconds, draining the main looper each round; a
     * single idle can't wait for outcomes that depend on real time, such as a reply from the local
     * server.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met")
    }

    private fun launch(intent: Intent? = null): PurchaseOptionsActivity =
        Robolectric.buildActivity(PurchaseOptionsActivity::class.java, intent).setup().get().also { idle() }

    /**
     * Only the RecyclerView's attached children, in order, so index 0 is the first card shown.
     */
    private fun cards(activity: PurchaseOptionsActivity): List<View> {
        val cards = activity.requireViewById<RecyclerView>(R.id.rvCards)
        return List(cards.childCount) { cards.getChildAt(it) }
    }

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private fun click(activity: PurchaseOptionsActivity, id: Int) {
        activity.requireViewById<View>(id).performClick()
        idle()
    }

    private fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * Null until some AlertDialog has been shown, so a waitFor condition on it stays false instead
     * of throwing.
     */
    private fun latestMessage() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() }

    /**
     * Robolectric's connectivity manager then reports no active network, which is how these tests
     * go offline.
     */
    private fun offline() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test
    fun showsTheContentWithOneCardPerProduct() {
        val activity = launch()
        val screen = activity.window.decorView
        assertEquals("Upgrade to the full title", screen.text(R.id.tvHeader))
        assertEquals("Every topic, every query, on all your devices", screen.text(R.id.tvSubHeader))
        assertTrue(screen.text(R.id.tvTerms).startsWith("Payment is charged"))
        val features = screen.requireViewById<RecyclerView>(R.id.rvFeatures)
        assertEquals(listOf("Unlimited queries", "The complete topic list", "Free updates"),
            List(features.childCount) { features.getChildAt(it).text(R.id.txtFeature) })
        // The catalog is empty here, so the two cards come from the app itself, not from the
        // store.
        assertEquals(listOf("Yearly subscription", "Lifetime"), cards(activity).map { it.text(R.id.txtName) })
    }

    @Test
    fun choosingACardShowsTheSubscriptionNoteOnlyForASubscription() {
        val activity = launch()
        val note = activity.requireViewById<View>(R.id.subscriptionInfo)
        cards(activity)[1].requireViewById<View>(R.id.cardViewPurchase).performClick()
        idle()
        assertEquals(View.INVISIBLE, note.visibility)
        cards(activity)[0].requireViewById<View>(R.id.cardViewPurchase).performClick()
        idle()
        assertEquals(View.VISIBLE, note.visibility)
    }

    @Test
    fun closeFinishes() {
        val activity = launch()
        click(activity, R.id.btnClose)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cardsShowTheRecurringAndOneTimeStorePrices() {
        // Both products are in the store: the yearly card shows its last pricing phase, the
        // lifetime card its one-time price.
        BillingClient.catalog += listOf(yearly, lifetime)
        assertEquals(listOf("$29.99", "$9.99"), cards(launch()).map { it.text(R.id.txtPrice) })
    }

    @Test
    fun aCardWhoseProductTheStoreLacksKeepsItsPrice() {
        // Only yearly is in the store, so the lifetime card keeps $49.99, the price it shows
        // without the store.
        BillingClient.catalog += yearly
        assertEquals(listOf("$29.99", "$49.99"), cards(launch()).map { it.text(R.id.txtPrice) })
    }

    @Test
    fun billingUnavailableShowsADialogThatOnlyOkCloses() {
        BillingClient.failSetup = true
        val activity = launch()
        val dialog = latestDialog()
        assertEquals(context.getString(R.string.billing_unavailable_message), shadowOf(dialog).title)
        // Not cancelable, so back or an outside tap can't dismiss it; only the positive button
        // finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anInAppNotificationBuysItsSkuOnceBillingIsReady() {
        BillingClient.catalog += listOf(yearly, lifetime)
        val intent = Intent(context, PurchaseOptionsActivity::class.java).putExtra("inapp_notification", true)
        launch(intent)
        assertEquals(listOf<String>(), BillingClient.launched)
        // Intent(intent) keeps the extras, so inapp_notification stays true beside the new
        // selectedSku, and only this launch starts a flow.
        launch(Intent(intent).putExtra("selectedSku", "lonestar_lifetime"))
        assertEquals(listOf("lonestar_lifetime"), BillingClient.launched)
    }

    @Test
    fun upgradeNowOfflineAsksForTheInternetAndStartsNoPurchase() {
        val activity = launch()
        // Going offline after launch lets billing setup and the product query succeed first, so
        // only the click meets the missing network.
        offline()
        click(activity, R.id.btnUpgradeNow)
        assertEquals(context.getString(R.string.message_check_internet), latestMessage())
        // Read straight from the file SkyscapeSettings writes: a failed connectivity check must
        // leave the flag unset.
        assertFalse(context.getSharedPreferences("skyscape_settings", 0).getBoolean("purchase_in_progress", false))
        assertEquals(listOf<String>(), BillingClient.launched)
    }

    @Test
    fun upgradeNowLaunchesTheBillingFlowOfTheSelectedCard() {
        BillingClient.catalog += listOf(yearly, lifetime)
        val activity = launch()
        click(activity, R.id.btnUpgradeNow)
        // No card was clicked, so the yearly card, the first one, is the one bought.
        assertEquals(listOf("lonestar_yearly"), BillingClient.launched)
    }

    @Test
    fun anOwnedProductOffersToManageTheSubscription() {
        BillingClient.catalog += yearly
        // The stub reports this purchase as owned only because the catalog holds a subs product
        // with the same id.
        BillingClient.owned += Purchase(context.packageName, listOf("lonestar_yearly"), "owned-token")
        val activity = launch()
        click(activity, R.id.btnUpgradeNow)
        assertEquals(context.getString(R.string.msg_already_subscribed), latestMessage())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(
            context.getString(R.string.manage_subscriptions_url) + "?package=" + context.packageName,
            shadowOf(activity).nextStartedActivity.dataString
        )
        assertEquals(listOf<String>(), BillingClient.launched)
    }

    @Test
    fun anotherOwnedSubscriptionAsksFirstAndPurchaseGoesOn() {
        BillingClient.catalog += listOf(yearly, lifetime)
        // Yearly is owned while the lifetime card is chosen; the dialog's negative button is the
        // one that goes on and buys lifetime.
        BillingClient.owned += Purchase(context.packageName, listOf("lonestar_yearly"), "owned-token")
        val activity = launch()
        cards(activity)[1].requireViewById<View>(R.id.cardViewPurchase).performClick()
        click(activity, R.id.btnUpgradeNow)
        assertEquals(context.getString(R.string.msg_subscription_exists), latestMessage())
        assertEquals(listOf<String>(), BillingClient.launched)
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf("lonestar_lifetime"), BillingClient.launched)
    }

    @Test
    fun aProductTheStoreLacksGivesAnAlert() {
        val activity = launch()
        click(activity, R.id.btnUpgradeNow)
        assertEquals(context.getString(R.string.msg_product_unavailable), latestMessage())
    }

    @Test
    fun aVerifiedPurchaseIsAcknowledgedSavedAndFinishesWithResult2() {
        // Every receipt test uses this port; the unreachable test starts no server, so its receipt
        // request fails.
        server = StandInServer.start(8765)
        StandInServer.accept("paid-token", "customer-7")
        BillingClient.catalog += yearly
        // The stub pays with this token and adds the purchase unacknowledged. The server maps
        // paid-token to customer-7 and echoes the receipt's productId, lonestar_yearly, as the
        // slug. The settings below show the app saved both only after verifying, and it
        // acknowledged the purchase.
        BillingClient.nextFlowToken = "paid-token"
        val activity = launch()
        click(activity, R.id.btnUpgradeNow)
        waitFor { activity.isFinishing }
        assertTrue(BillingClient.owned.single().isAcknowledged)
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("Purchased_Successfully") })
        assertEquals("customer-7", SkyscapeSettings.getSkyscapeCustomerId())
        assertEquals("lonestar_yearly", SkyscapeSettings.getProductSlug())
        assertEquals(context.getString(R.string.msg_purchase_success), ShadowToast.getTextOfLatestToast())
        assertEquals(2, shadowOf(activity).resultCode)
    }

    @Test
    fun aRefusedReceiptShowsTheServersMessage() {
        server = StandInServer.start(8765)
        BillingClient.catalog += yearly
        // The server accepts no token here, so it answers status false, and its message becomes
        // the alert text. The purchase stays owned but unacknowledged, and the screen stays open.
        BillingClient.nextFlowToken = "unknown-token"
        val activity = launch()
        click(activity, R.id.btnUpgradeNow)
        waitFor { latestMessage() == "This receipt could not be verified." }
        assertFalse(activity.isFinishing)
        assertFalse(BillingClient.owned.single().isAcknowledged)
    }

    @Test
    fun anUnreachableReceiptServerGivesAnAlert() {
        BillingClient.catalog += yearly
        BillingClient.nextFlowToken = "paid-token"
        click(launch(), R.id.btnUpgradeNow)
        waitFor { latestMessage() == context.getString(R.string.msg_receipt_server_unreachable) }
    }

    @Test
    fun theLicenseInTheContentFolderOpensInTheAppsPage() {
        val activity = launch()
        val license = File(ContentStorage.getContentPath(context), "lonestar_licenseagreement.htm")
        license.writeText("<html><body>License</body></html>")
        click(activity, R.id.tvLicenseAgreement)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, page.component!!.className)
        assertEquals("file://" + license.path, page.dataString)
    }

    @Test
    fun aMissingLicenseEndsInTheCheckInternetAlert() {
        val activity = launch()
        val progress = activity.requireViewById<View>(R.id.progressBar)
        activity.requireViewById<View>(R.id.btnLicenseAgreement).performClick()
        // One task rather than idle, so the progress bar is seen while the license is still being
        // sought; waitFor then drains the rest.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(View.VISIBLE, progress.visibility)
        waitFor { latestMessage() == context.getString(R.string.message_check_internet) }
        assertEquals(View.GONE, progress.visibility)
    }
}
