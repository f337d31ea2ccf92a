/*
 * Shared key names for building analytics parameter maps.
 */
package analytics

object AnalyticsKeys {
    const val PACKAGE_NAME = "package_name"
    const val PURCHASE_DATE = "purchase_date"
    const val ORDER_ID = "order_id"
}
