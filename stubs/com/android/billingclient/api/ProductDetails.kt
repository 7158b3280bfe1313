// Stand-in for Google Play Billing (not served): a billing service is not rebuilt. It answers unpaid: it
// connects, lists no product and owns no purchase unless a test adds one through BillingTestStore, and a
// purchase flow ends USER_CANCELED.
package com.android.billingclient.api

/** A product of the store's catalogue; the stand-in's store holds only those a test adds. */
class ProductDetails(
    val productId: String,
    val productType: String,
    val name: String,
    val title: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {
    class OneTimePurchaseOfferDetails(
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
    )

    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val billingCycleCount: Int,
    )
}

/**
 * This Purchase is built straight from its fields, whereas Play Billing builds it from the JSON
 * and signature the Play Store returns.
 */
class Purchase(
    val products: List<String>,
    val purchaseToken: String,
    val purchaseState: Int,
    val purchaseTime: Long,
) {
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
