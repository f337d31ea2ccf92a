/*
 * Parses the receipt server's JSON answer. Only status is required, and its absence throws. Other
 * fields default to empty text, and an empty url or link becomes null so callers can skip it.
 */
package com.telbeza.lonestar.models

import org.json.JSONObject

/** The receipt server's answer: whether the receipt is verified, its message, the title it names and a page to open. */
class ReceiptApiResponse(
    val status: Boolean,
    val message: String,
    val customerId: String,
    val productSlug: String,
    val url: String?,
    val link: String?
) {
    companion object {
        fun fromJson(body: String) = JSONObject(body).run {
            ReceiptApiResponse(
                getBoolean("status"), optString("message"), optString("customerId"), optString("productSlug"),
                optString("url").ifEmpty { null }, optString("link").ifEmpty { null }
            )
        }
    }
}
