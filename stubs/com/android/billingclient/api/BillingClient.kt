// Stand-in for Google Play's billing client library, which no registry here serves: only the members this app
// calls. It answers unpaid: an empty catalog, nothing owned, and every billing flow ends cancelled. Only a test's
// own call may fill `catalog` and `owned`, make the next flow pay (`nextFlowToken`) or fail the setup (`failSetup`).
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val context: Context, private val listener: PurchasesUpdatedListener) {

    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = !failSetup
        // Answers synchronously inside startConnection, whereas the Play library binds to its
        // service and calls the listener later.
        stateListener.onBillingSetupFinished(
            BillingResult(if (isReady) BillingResponseCode.OK else BillingResponseCode.BILLING_UNAVAILABLE)
        )
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: (BillingResult, List<ProductDetails>) -> Unit) {
        val ids = params.productList.map { it.productId }
        listener(BillingResult(BillingResponseCode.OK), catalog.filter { it.productId in ids })
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: (BillingResult, List<Purchase>) -> Unit) {
        // Lists a purchase only if a catalog product of the queried type names it; the Play
        // library returns the account's purchases of that type whatever the catalog holds.
        listener(BillingResult(BillingResponseCode.OK), owned.filter { purchase ->
            catalog.any { it.productId in purchase.products && it.productType == params.productType }
        })
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: (BillingResult) -> Unit) {
        owned.filter { it.purchaseToken == params.purchaseToken }.forEach { it.isAcknowledged = true }
        listener(BillingResult(BillingResponseCode.OK))
    }

    /** Pays with nextFlowToken when a test set it, else ends cancelled. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val productId = params.productDetailsParamsList[0].productDetails.productId
        launched += productId
        // Calls the purchases listener before returning, while the Play library shows its purchase
        // screen and reports the outcome later.
        val token = nextFlowToken ?: return BillingResult(BillingResponseCode.OK)
            .also { listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null) }
        nextFlowToken = null
        val purchase = Purchase(context.packageName, listOf(productId), token)
        owned += purchase
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
        return BillingResult(BillingResponseCode.OK)
    }

    class Builder(private val context: Context) {
        private lateinit var listener: PurchasesUpdatedListener
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(context, listener)
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
    }

    companion object {
        fun newBuilder(context: Context) = Builder(context)

        val catalog = mutableListOf<ProductDetails>()
        val owned = mutableListOf<Purchase>()
        val launched = mutableListOf<String>()
        var nextFlowToken: String? = null
        var failSetup = false

        fun reset() {
            catalog.clear(); owned.clear(); launched.clear(); nextFlowToken = null; failSetup = false
        }
    }
}

class BillingResult(val responseCode: Int)

class Purchase(
    val packageName: String,
    val products: List<String>,
    val purchaseToken: String,
    val purchaseState: Int = PurchaseState.PURCHASED,
    val orderId: String? = null,
    val purchaseTime: Long = System.currentTimeMillis()
) {
    var isAcknowledged = false

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class ProductDetails(
    val productId: String,
    val productType: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?
) {
    class OneTimePurchaseOfferDetails(val formattedPrice: String)
    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase(val formattedPrice: String)
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder {
            private var productId = ""
            private var productType = ""
            fun setProductId(id: String) = apply { productId = id }
            fun setProductType(type: String) = apply { productType = type }
            fun build() = Product(productId, productType)
        }

        companion object { fun newBuilder() = Builder() }
    }

    class Builder {
        private var productList = listOf<Product>()
        fun setProductList(list: List<Product>) = apply { productList = list }
        fun build() = QueryProductDetailsParams(productList)
    }

    companion object { fun newBuilder() = Builder() }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder {
        private var productType = ""
        fun setProductType(type: String) = apply { productType = type }
        fun build() = QueryPurchasesParams(productType)
    }

    companion object { fun newBuilder() = Builder() }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(token: String) = apply { purchaseToken = token }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object { fun newBuilder() = Builder() }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails, val offerToken: String?) {
        class Builder {
            private lateinit var productDetails: ProductDetails
            private var offerToken: String? = null
            fun setProductDetails(details: ProductDetails) = apply { productDetails = details }
            fun setOfferToken(token: String) = apply { offerToken = token }
            fun build() = ProductDetailsParams(productDetails, offerToken)
        }

        companion object { fun newBuilder() = Builder() }
    }

    class Builder {
        private var productDetailsParamsList = listOf<ProductDetailsParams>()
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { productDetailsParamsList = list }
        fun build() = BillingFlowParams(productDetailsParamsList)
    }

    companion object { fun newBuilder() = Builder() }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}
