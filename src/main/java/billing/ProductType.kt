/*
 * Store product type strings that ProductItem.type is compared against.
 */
package billing

enum class ProductType(val value: String) {
    INAPP("inapp"),
    SUBS("subs")
}
