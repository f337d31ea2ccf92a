/*
 * One purchasable entry from the in-app content; only price can change.
 */
package com.telbeza.lonestar.repository.models

class ProductItem(
    val sku: String,
    val name: String,
    var price: String,
    val priceLabel: String,
    val specialOffer: String,
    val type: String
)
