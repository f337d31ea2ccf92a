/*
 * Loads the purchase screen's texts, feature list and products from the bundled JSON asset in one
 * pass. A missing key, a wrong type or an unreadable file makes load return null instead of
 * throwing, so callers get either all of the content or none of it.
 */
package com.telbeza.lonestar.repository.models

import android.content.Context
import org.json.JSONObject

/** The purchase screen's texts and products, read from assets/inapp_content.json. */
class InAppContent(
    val inAppHeader: String,
    val inAppSubHeader: String,
    val termsAndConditions: String,
    val featureList: List<String>,
    val inAppSubscriptions: ArrayList<ProductItem>
) {
    companion object {
        fun load(context: Context): InAppContent? = try {
            val json = JSONObject(context.assets.open("inapp_content.json").bufferedReader().readText())
            val features = json.getJSONArray("featureList")
            val products = json.getJSONArray("inAppSubscriptions")
            InAppContent(
                json.getString("inAppHeader"),
                json.getString("inAppSubHeader"),
                json.getString("termsAndConditions"),
                List(features.length()) { features.getString(it) },
                List(products.length()) { products.getJSONObject(it) }.mapTo(ArrayList()) {
                    ProductItem(
                        it.getString("sku"), it.getString("name"), it.getString("price"),
                        it.getString("priceLabel"), it.getString("specialOffer"), it.getString("type")
                    )
                }
            )
        } catch (e: Exception) {
            null
        }
    }
}
