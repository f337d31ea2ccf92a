/*
 * Wraps the store's billing client for the whole app. A lifecycle owner's create event builds the
 * client once and connects it. A successful setup then queries the products listed in the in-app
 * content and the user's purchases. Results go out only as LiveData. Store purchase changes
 * replace the purchases list and are also forwarded, possibly as null, through the update event.
 */
package com.telbeza.lonestar.inapp

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.telbeza.lonestar.repository.models.InAppContent

/** Connects the billing client when its owner is created, and posts the store's products and purchases. */
class BillingClientLifecycle(private val app: Application) :
    LifecycleEventObserver, PurchasesUpdatedListener, BillingClientStateListener {

    private val billingReady = MutableLiveData<Boolean>()
    private val billingUnavailable = MutableLiveData<Boolean>()
    private val skuDetails = MutableLiveData<Map<String, ProductDetails>>()
    private val purchases = MutableLiveData<List<Purchase>>()
    private val purchaseUpdate = MutableLiveData<List<Purchase>?>()

    private lateinit var billingClient: BillingClient
    /**
     * Read once, on first use. Missing or unreadable content gives an empty list, so no queries
     * are made.
     */
    private val products by lazy { InAppContent.load(app)?.inAppSubscriptions.orEmpty() }

    fun billingReadyEvent(): LiveData<Boolean> = billingReady
    fun billingUnavailableEvent(): LiveData<Boolean> = billingUnavailable
    fun skuDetailsLiveData(): LiveData<Map<String, ProductDetails>> = skuDetails
    fun purchases(): LiveData<List<Purchase>> = purchases
    fun purchaseUpdateEvent(): LiveData<List<Purchase>?> = purchaseUpdate

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_CREATE) return
        // Built only on the first create event, so every owner shares one client and one listener.
        if (!::billingClient.isInitialized) {
            billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build()
        }
        // A client that is already connected is not reconnected when another owner is created.
        if (!billingClient.isReady) billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        // Any non-OK result posts unavailable and skips the queries, so skuDetails and purchases
        // stay unset.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            billingUnavailable.postValue(true)
            return
        }
        queryProductsAndPurchases()
        billingReady.postValue(true)
    }

    override fun onBillingServiceDisconnected() {
    }

    /** Each product type is asked for on its own, as the store wants. */
    private fun queryProductsAndPurchases() {
        val details = HashMap<String, ProductDetails>()
        val owned = ArrayList<Purchase>()
        // Example: subscriptions A and B plus in-app C form two groups, so two detail queries and
        // two purchase queries are made. Each callback merges into the shared map or list and
        // reposts the whole of it, so observers see partial results before the full set.
        products.groupBy { it.type }.forEach { (type, items) ->
            val productList = items.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it.sku).setProductType(type).build()
            }
            billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(productList).build()
            ) { _, list ->
                list.associateByTo(details) { it.productId }
                skuDetails.postValue(details)
            }
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { _, list ->
                owned += list
                purchases.postValue(owned)
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // A null list keeps the earlier purchases but still posts null to the update event.
        if (purchases != null) this.purchases.postValue(purchases)
        purchaseUpdate.postValue(purchases)
    }

    /**
     * The client must exist, so this and launchBillingFlow throw if called before the first create
     * event.
     */
    fun acknowledgePurchase(purchaseToken: String) {
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()) {}
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = billingClient.launchBillingFlow(activity, params)
}
