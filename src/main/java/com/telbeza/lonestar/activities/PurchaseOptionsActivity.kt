/*
 * Shows a paywall screen of purchasable products with their feature list, localized prices and a
 * license agreement, and starts a Play Billing purchase for the chosen product. onCreate binds
 * content and click handlers at once, but billing wiring waits for the Skyscape title manager to
 * report ready; only then are billingClientLifecycle and billingViewModel assigned and their
 * LiveData observed. A purchase runs from startPurchase into BillingViewModel.buy; the view model
 * then emits events that this screen turns into the billing flow, acknowledgements, receipt
 * checks, dialogs and finally a result. Dialogs are shown only while the activity is resumed.
 */
package com.telbeza.lonestar.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.Purchase
import com.telbeza.Lonestar.ferriadv.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.inapp.BillingClientLifecycle
import com.telbeza.lonestar.models.ReceiptApiResponse
import com.telbeza.lonestar.repository.models.ProductItem
import utils.AppPrefs
import utils.DialogUtils
import utils.NetworkUtils
import utils.SkyscapeSettings
import storage.ContentStorage
import storage.JsonFileReader
import adapters.CardAdapter
import adapters.FeaturesAdapter
import analytics.Analytics
import analytics.AnalyticsKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import billing.BillingViewModel
import billing.ProductType
import billing.WebUtils
import databinding.ActivityPurchaseOptionsBinding
import skyscape.SkyscapeTitleListener
import skyscape.SkyscapeTitleManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PurchaseOptionsActivity : BaseActivity() {

    // ---------- Data ----------
    private var products = ArrayList<ProductItem>()
    /**
     * Starts at the first card and follows CardAdapter.onItemSelected.
     */
    private var selectedIndex = 0
    /**
     * Set before each startPurchase call, and reused when the user chooses to purchase anyway from
     * the subscription-exists dialog.
     */
    private lateinit var selectedSku: String

    // ---------- UI ----------
    private lateinit var binding: ActivityPurchaseOptionsBinding
    private lateinit var cardAdapter: CardAdapter
    private lateinit var featuresAdapter: FeaturesAdapter

    // ---------- Billing ----------
    private lateinit var billingViewModel: BillingViewModel
    /**
     * Assigned only in observeViewModels, so observeBillingLifecycle must run after it, as
     * onSkyscapeReady does.
     */
    private lateinit var billingClientLifecycle: BillingClientLifecycle

    // ---------- Skyscape ----------
    private lateinit var skyscapeTitleManager: SkyscapeTitleManager

    // ---------- Flags ----------
    private var isResumed = false
    /**
     * True when the activity was opened from an in-app notification, which makes the purchase
     * start as soon as billing is ready.
     */
    private var fromInAppNotification = false

    // ------------------------------------------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPurchaseOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run before the billing observers attach, because the price observer reads products
        // and cardAdapter set here.
        bindContent()          // Data → UI
        bindClickListeners()   // UI → Callbacks

        initSkyscape()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    // ------------------------------------------------------------------------------------------------------------
    // Skyscape
    // ------------------------------------------------------------------------------------------------------------
    private fun initSkyscape() {

        skyscapeTitleManager = SkyscapeTitleManager(applicationContext)

        skyscapeTitleManager.setListener(object : SkyscapeTitleListener {

            // Observers attach only once Skyscape is ready, so the buy button depends on this
            // callback having fired first, since startPurchase uses billingViewModel.
            override fun onSkyscapeReady() {
                observeViewModels()
                observeBillingLifecycle()
            }

            override fun onSkyscapeFailed() {
            }
        })
    }

    // ------------------------------------------------------------------------------------------------------------
    // Billing lifecycle
    // ------------------------------------------------------------------------------------------------------------
    private fun observeBillingLifecycle() {

        // Fires each time the billing client reports ready; with the notification extra set, an
        // auto-purchase of the passed SKU starts, and nothing happens if the selectedSku extra is
        // missing.
        billingClientLifecycle.billingReadyEvent().observe(this) {

            fromInAppNotification =
                intent.getBooleanExtra("inapp_notification", false)

            if (fromInAppNotification) {
                intent.getStringExtra("selectedSku")?.let {
                    selectedSku = it
                    startPurchase(it)
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // ViewModel observers
    // ------------------------------------------------------------------------------------------------------------
    private fun observeViewModels() {

        billingClientLifecycle = StandaloneApplication.getInstance().getBillingClientLifecycle()
        // Tying the billing lifecycle to this activity's lifecycle lets it follow the screen's
        // start and stop.
        lifecycle.addObserver(billingClientLifecycle)

        billingViewModel = ViewModelProvider(this)[BillingViewModel::class.java]

        // skuDetails is looked up by product SKU; products without matching details keep their
        // bound price.
        billingClientLifecycle.skuDetailsLiveData().observe(this) { skuDetails ->

            if (skuDetails.isEmpty()) return@observe

            // Subscription and one-time details are both checked, so when a SKU has both, the
            // one-time price, written second, is the one shown.
            for (i in products.indices) {

                skuDetails[products[i].sku]
                    ?.subscriptionOfferDetails
                    ?.let { offers ->
                        val phases =
                            offers[0].pricingPhases.pricingPhaseList
                        // The last pricing phase of the first offer is shown; for phases of a free
                        // trial then a monthly charge, the monthly recurring price is displayed
                        // rather than the trial.
                        products[i].price =
                            phases[phases.size - 1].formattedPrice
                        cardAdapter.notifyItemChanged(i)
                    }


                skuDetails[products[i].sku]
                    ?.oneTimePurchaseOfferDetails
                    ?.let {
                        products[i].price = it.formattedPrice
                        cardAdapter.notifyItemChanged(i)
                    }
            }

            // Refreshes all cards once after the per-item updates, so any items not notified
            // individually also redraw.
            cardAdapter.notifyDataSetChanged()
        }

            // A non-null purchase list from the billing client asks the view model to re-read
            // purchases.
            billingClientLifecycle.purchaseUpdateEvent().observe(this) { purchases ->
            if (purchases != null) {
                billingViewModel.refreshPurchases()
            }
        }

        billingClientLifecycle.billingUnavailableEvent().observe(this) {
            if (isResumed) {
                showBillingUnavailableDialog()
            }
        }

        // ---------- BILLING VIEWMODEL ----------
        billingViewModel.acknowledgePurchasesEvent().observe(this) {
            // Only purchases in the PURCHASED state that are not yet acknowledged are acknowledged
            // and logged; pending or already acknowledged ones are skipped.
            billingClientLifecycle.purchases().value?.let { purchases ->
                for (purchase in purchases) {

                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                        !purchase.isAcknowledged
                    ) {
                        billingClientLifecycle.acknowledgePurchase(purchase.purchaseToken)

                        // Analytics gets the package name, the purchase time formatted as month,
                        // day, year and 24-hour time in the device locale, and the order ID or the
                        // activity's toString when the order ID is null.
                        val params = hashMapOf(
                            AnalyticsKeys.PACKAGE_NAME to purchase.packageName,
                            AnalyticsKeys.PURCHASE_DATE to SimpleDateFormat(
                                "MMM dd, yyyy HH:mm:ss",
                                Locale.getDefault()
                            ).format(Date(purchase.purchaseTime)),
                            AnalyticsKeys.ORDER_ID to (purchase.orderId ?: toString())
                        )

                        Analytics.getInstance()
                            .logEvent("Purchased_Successfully", params)
                    }
                }
            }
        }


        billingViewModel.alertMessageEvent().observe(this) {
            if (isResumed) {
                DialogUtils.showAlert(
                    this,
                    resources.getString(R.string.shortName),
                    it
                )
            }
        }

        // True shows a progress dialog with the wait message; false passes an empty message and
        // false to DialogUtils.showProgress.
        billingViewModel.receiptVerifyProgress().observe(this) {
            if (isResumed) {
                DialogUtils.showProgress(
                    this,
                    if (it) resources.getString(R.string.msg_receipt_verify_wait) else "",
                    it
                )
            }
        }

        // Both the response and the current purchase list are asserted non-null, so this event
        // expects purchases to be loaded before a receipt response arrives.
        billingViewModel.receiptResponseEvent().observe(this) { response: ReceiptApiResponse? ->
            billingViewModel.processReceiptResponse(
                response!!,
                skyscapeTitleManager,
                billingClientLifecycle.purchases().value!!
            )
        }

        // Only a true value ends the screen; false is ignored.
        billingViewModel.purchaseSuccessEvent().observe(this) {
            if (it) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.msg_purchase_success),
                    Toast.LENGTH_LONG
                ).show()
                finishWithResult()
            }
        }

        billingViewModel.openUrlEvent().observe(this) {
            if (isResumed) WebUtils.openUrl(this, it!!)
        }

        billingViewModel.openLinkEvent().observe(this) {
            if (isResumed) WebUtils.openLink(this, it!!)
        }

        // The billing flow is launched against this activity so Play can show its purchase sheet
        // over it.
        billingViewModel.billingFlowParamsEvent().observe(this) {
            it?.let {
                billingClientLifecycle.launchBillingFlow(this, it)
            }
        }

        // ---------- Dialogs ----------
        billingViewModel.alreadySubscribedEvent().observe(this, { _ ->

            if (!isResumed) return@observe

            // Manage opens the subscription management page for this app's package; Cancel only
            // dismisses.
            DialogUtils.createConfirmDialog(
                this,
                "",
                StandaloneApplication.getAppContext().resources
                    .getString(R.string.msg_already_subscribed),
                StandaloneApplication.getAppContext().resources
                    .getString(R.string.label_manage),
                { _, _ ->
                    AppPrefs.openUrl(
                        resources.getString(R.string.manage_subscriptions_url) +
                                "?package=" + applicationContext.packageName,
                        this
                    )
                },
                StandaloneApplication.getAppContext().resources
                    .getString(R.string.label_cancel),
                { d, _ -> d.dismiss() }
            ).show()
        })

        billingViewModel.subscriptionExistsEvent().observe(this, { _ ->

            if (!isResumed) return@observe

            // The positive button leads to cancelling the existing subscription, while the
            // negative purchase button dismisses and launches the purchase of selectedSku anyway
            // with no old-purchase argument.
            DialogUtils.createConfirmDialog(
                this,
                "",
                StandaloneApplication.getAppContext().resources
                    .getString(R.string.msg_subscription_exists),
                StandaloneApplication.getAppContext().resources
                    .getString(R.string.lable_cancel_subscription),
                { _, _ ->
                    AppPrefs.openUrl(
                        resources.getString(R.string.manage_subscriptions_url) +
                                "?package=" + applicationContext.packageName,
                        this
                    )
                },
                StandaloneApplication.getAppContext().resources
                    .getString(R.string.label_purchase_btn),
                { d, _ ->
                    d.dismiss()
                    billingViewModel.launchPurchase(selectedSku, null)
                }
            ).show()
        })
    }

    // ------------------------------------------------------------------------------------------------------------
    // UI binding
    // ------------------------------------------------------------------------------------------------------------
    private fun bindContent() {

        // When inAppContent is null nothing is bound and products stays empty.
        inAppContent?.let { content ->

            binding.tvHeader.text = content.inAppHeader
            binding.tvSubHeader.text = content.inAppSubHeader
            binding.tvTerms.text = content.termsAndConditions

            featuresAdapter = FeaturesAdapter(content.featureList)
            binding.rvFeatures.adapter = featuresAdapter

            products = content.inAppSubscriptions

            // Selecting a card updates selectedIndex, which the upgrade button reads, and toggles
            // the subscription info block.
            cardAdapter = object : CardAdapter(
                this,
                products,
                selectedIndex
            ) {
                override fun onItemSelected(position: Int) {
                    selectedIndex = position
                    updateFeatureVisibility(selectedIndex)
                }
            }

            binding.rvCards.adapter = cardAdapter
        }
    }

    private fun bindClickListeners() {

        binding.tvLicenseAgreement.setOnClickListener { openLicenseAgreement() }
        binding.btnLicenseAgreement.setOnClickListener { openLicenseAgreement() }

        binding.btnUpgradeNow.setOnClickListener {
            // The SKU is read at click time so it reflects the card currently selected.
            selectedSku = products[selectedIndex].sku
            startPurchase(selectedSku)
        }

        binding.btnClose.setOnClickListener { finish() }
    }

    // ------------------------------------------------------------------------------------------------------------
    // License
    // ------------------------------------------------------------------------------------------------------------
    private fun openLicenseAgreement() {

        // The license lives as a fixed file name under the content directory; a present file is
        // shown directly, otherwise downloadLicense runs.
        val file = ContentStorage.getContentPath(applicationContext) +
                File.separator + "lonestar_licenseagreement.htm"

        if (JsonFileReader.fileExists(file)) {
            showLicenseWebView(file)
        } else {
            downloadLicense(file)
        }
    }

    private fun downloadLicense(path: String) {

        // Runs on the main thread so the progress bar and the follow-up view can be touched; the
        // file check is moved to IO inside fetchLicenseHtml.
        GlobalScope.launch(Dispatchers.Main) {

            binding.progressBar.visibility = android.view.View.VISIBLE

            val result = GlobalScope.async {
                fetchLicenseHtml(path)
            }.await()

            binding.progressBar.visibility = android.view.View.GONE

            // A null result means the file is still absent at the path, which is reported as a
            // connectivity problem.
            if (result != null) {
                showLicenseWebView(path)
            } else {
                showCheckInternetAlert()
            }
        }
    }

    // Yields a non-null result once the license file is available at the given path
    private suspend fun fetchLicenseHtml(path: String) = withContext(Dispatchers.IO) {
        if (JsonFileReader.fileExists(path)) path else null
    }

    private fun showLicenseWebView(path: String) {
        // The local path is turned into a file URL for the page loader.
        loadPage("file://$path", true, false)
    }

    // ------------------------------------------------------------------------------------------------------------
    // Purchase
    // ------------------------------------------------------------------------------------------------------------
    private fun startPurchase(sku: String) {

        // Without a connection nothing is marked in progress and the user is asked to check the
        // internet instead.
        if (NetworkUtils.isConnected()) {
            // The in-progress flag is set before buy so it is already recorded when the billing
            // flow starts.
            SkyscapeSettings.setPurchaseInProgress(true)
            Log.e("PurchaseDebug", "btnUpgradeNow.click() :: selectedSku : $sku")
            billingViewModel.buy(sku, products)
        } else {
            showCheckInternetAlert()
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------------------------
    private fun finishWithResult() {
        SkyscapeSettings.setPurchaseCompleted(true)
        // Reports result code 2 with an empty Intent after the purchase-completed flag is stored,
        // then closes the screen.
        setResult(2, Intent())
        finish()
    }

    private fun showCheckInternetAlert() {
        DialogUtils.showAlert(
            this,
            "Alert",
            getString(R.string.message_check_internet)
        )
    }

    private fun showBillingUnavailableDialog() {
        // The dialog cannot be cancelled and its only button closes the activity, so the screen is
        // not left open without billing.
        DialogUtils.createAlertDialog(
            this,
            getString(R.string.billing_unavailable_message),
            "Please make sure you have updated Google Play store, google services and you are logged in with google account in them.",
            "Ok"
        ) { _, _ ->
            finish()
        }.apply {
            setCancelable(false)
            show()
        }
    }

    private fun updateFeatureVisibility(index: Int) {
        // INVISIBLE hides the block for one-time INAPP products but keeps its layout space, so the
        // cards do not shift when switching selection; other product types show it.
        binding.subscriptionInfo.visibility =
            if (products[index].type == ProductType.INAPP.value)
                android.view.View.INVISIBLE
            else
                android.view.View.VISIBLE
    }

}
