/*
 * Keeps purchase flags, the bought title and per-customer query counts in one private preferences
 * file, skyscape_settings, looked up afresh through the application context on every access.
 * Setters save with apply, so the next read sees the new value at once while the disk write
 * finishes later.
 */
package utils

import android.content.Context
import com.telbeza.lonestar.StandaloneApplication

/** The app's settings: the purchase state, the title that was bought and the query count of each customer. */
object SkyscapeSettings {

    private val prefs
        get() = StandaloneApplication.getAppContext().getSharedPreferences("skyscape_settings", Context.MODE_PRIVATE)

    @JvmStatic
    fun setPurchaseInProgress(inProgress: Boolean) = prefs.edit().putBoolean("purchase_in_progress", inProgress).apply()

    @JvmStatic
    fun isPurchaseCompleted() = prefs.getBoolean("purchase_completed", false)

    @JvmStatic
    fun setPurchaseCompleted(completed: Boolean) = prefs.edit().putBoolean("purchase_completed", completed).apply()

    /**
     * An unsaved id gives an empty string, which is what the non-null assertion relies on.
     */
    @JvmStatic
    fun getSkyscapeCustomerId(): String = prefs.getString("customer_id", "")!!

    @JvmStatic
    fun setSkyscapeCustomerId(customerId: String) = prefs.edit().putString("customer_id", customerId).apply()

    @JvmStatic
    fun getProductSlug(): String = prefs.getString("product_slug", "")!!

    @JvmStatic
    fun setProductSlug(productSlug: String) = prefs.edit().putString("product_slug", productSlug).apply()

    /**
     * Each customer has its own key, query_count_ plus the id, so before any purchase the empty id
     * holds its own count, starting at 0.
     */
    @JvmStatic
    fun getQueryCount(customerId: String) = prefs.getInt("query_count_$customerId", 0)

    @JvmStatic
    fun setQueryCount(count: Int, customerId: String) = prefs.edit().putInt("query_count_$customerId", count).apply()
}
