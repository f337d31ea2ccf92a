/*
 * Makes the purchase screen's billing decisions and checks receipts, using the shared billing
 * lifecycle rather than the store itself. Results leave only as LiveData events that the screen
 * observes. buy either reports an existing purchase or calls launchPurchase, which posts ready
 * purchase parameters. refreshPurchases verifies new purchases on a worker thread and posts each
 * answer. processReceiptResponse turns an answer into saved title data and further events.
 */
package billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.telbeza.Lonestar.ferriadv.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.models.ReceiptApiResponse
import com.telbeza.lonestar.repository.models.ProductItem
import org.json.JSONObject
import skyscape.SkyscapeTitleManager
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/** Decides what a purchase needs, and has the receipt server verify each new purchase. */
class BillingViewModel : ViewModel() {

    /**
     * Both values come from the application singleton, so this view model can only be built after
     * the application's onCreate has run.
     */
    private val billingClientLifecycle = StandaloneApplication.getInstance().getBillingClientLifecycle()
    private val context = StandaloneApplication.getAppContext()

    private val alreadySubscribed = MutableLiveData<Boolean>()
    private val subscriptionExists = MutableLiveData<Boolean>()
    private val billingFlowParams = MutableLiveData<BillingFlowParams>()
    private val alertMessage = MutableLiveData<String>()
    private val receiptVerify = MutableLiveData<Boolean>()
    private val receiptResponse = MutableLiveData<ReceiptApiResponse>()
    private val acknowledgePurchases = MutableLiveData<Boolean>()
    private val purchaseSuccess = MutableLiveData<Boolean>()
    private val openUrl = MutableLiveData<String>()
    private val openLink = MutableLiveData<String>()

    fun alreadySubscribedEvent(): LiveData<Boolean> = alreadySubscribed
    fun subscriptionExistsEvent(): LiveData<Boolean> = subscriptionExists
    fun billingFlowParamsEvent(): LiveData<BillingFlowParams> = billingFlowParams
    fun alertMessageEvent(): LiveData<String> = alertMessage
    fun receiptVerifyProgress(): LiveData<Boolean> = receiptVerify
    fun receiptResponseEvent(): LiveData<ReceiptApiResponse> = receiptResponse
    fun acknowledgePurchasesEvent(): LiveData<Boolean> = acknowledgePurchases
    fun purchaseSuccessEvent(): LiveData<Boolean> = purchaseSuccess
    fun openUrlEvent(): LiveData<String> = openUrl
    fun openLinkEvent(): LiveData<String> = openLink

    fun buy(sku: String, products: List<ProductItem>) {
        val owned = billingClientLifecycle.purchases().value.orEmpty().flatMap { it.products }
        val subscriptions = products.filter { it.type == ProductType.SUBS.value }.map { it.sku }
        when {
            sku in owned -> alreadySubscribed.postValue(true)
            owned.any { it in subscriptions } -> subscriptionExists.postValue(true)
            else -> launchPurchase(sku, null)
        }
    }

    fun launchPurchase(sku: String, oldSku: String?) {
        // Details exist only after the billing lifecycle's product query has posted. Until then,
        // or for an id the store did not return, the unavailable message is shown.
        val details = billingClientLifecycle.skuDetailsLiveData().value?.get(sku)
        if (details == null) {
            alertMessage.postValue(context.getString(R.string.msg_product_unavailable))
            return
        }
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // A subscription uses its first offer's token. An in-app product has no offer list and
        // needs none.
        details.subscriptionOfferDetails?.let { productParams.setOfferToken(it[0].offerToken) }
        billingFlowParams.postValue(
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams.build())).build()
        )
    }

    /** Sends the receipt of each purchase that is neither pending nor acknowledged to the receipt server. */
    fun refreshPurchases() {
        // Only purchased, unacknowledged purchases are sent. Pending ones and ones already handled
        // are skipped.
        val newPurchases = billingClientLifecycle.purchases().value.orEmpty()
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
        if (newPurchases.isEmpty()) return
        receiptVerify.value = true
        thread {
            for (purchase in newPurchases) {
                // Any failure, including a JSON parse error, shows the unreachable message and
                // moves on to the next purchase.
                try {
                    val response = ReceiptApiResponse.fromJson(sendReceipt(purchase))
                    receiptVerify.postValue(false)
                    receiptResponse.postValue(response)
                } catch (e: Exception) {
                    receiptVerify.postValue(false)
                    alertMessage.postValue(context.getString(R.string.msg_receipt_server_unreachable))
                }
            }
        }
    }

    /**
     * Posts the package name, the first product id and the purchase token as JSON, and returns the
     * raw body. A non-success HTTP status makes inputStream throw.
     */
    private fun sendReceipt(purchase: Purchase): String {
        val connection = URL(context.getString(R.string.receipt_server_url)).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        val receipt = JSONObject().put("packageName", purchase.packageName)
            .put("productId", purchase.products[0]).put("purchaseToken", purchase.purchaseToken)
        connection.outputStream.use { it.write(receipt.toString().toByteArray()) }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * On success, saves the customer and title and raises the acknowledge and success events.
     * Otherwise it shows the server's message. A url or link is forwarded either way.
     */
    fun processReceiptResponse(response: ReceiptApiResponse, titleManager: SkyscapeTitleManager, purchases: List<Purchase>) {
        if (response.status) {
            titleManager.saveTitle(response.customerId, response.productSlug)
            acknowledgePurchases.postValue(true)
            purchaseSuccess.postValue(true)
        } else {
            alertMessage.postValue(response.message)
        }
        response.url?.let { openUrl.postValue(it) }
        response.link?.let { openLink.postValue(it) }
    }
}
