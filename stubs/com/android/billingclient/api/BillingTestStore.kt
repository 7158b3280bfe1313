// Stand-in for Google Play Billing (not served): a billing service is not rebuilt. It answers unpaid: it
// connects, lists no product and owns no purchase unless a test adds one through BillingTestStore, and a
// purchase flow ends USER_CANCELED.
package com.android.billingclient.api

/**
 * TEST-ONLY entry point of the billing stand-in: the store's catalogue and its owned purchases. Only a
 * test's own call may add a product or set a purchase; the app's code never calls this, so in a run the
 * store lists nothing and every purchase stays unpaid.
 */
object BillingTestStore {
    internal val products = mutableListOf<ProductDetails>()
    internal val purchases = mutableListOf<Pair<String, Purchase>>()
    internal val clients = mutableListOf<BillingClient>()

    fun addProduct(details: ProductDetails) {
        products += details
    }

    /** Makes productId owned and tells each connected client's PurchasesUpdatedListener, as a finished purchase does. */
    fun setPurchase(productId: String, state: Int = Purchase.PurchaseState.PURCHASED): Purchase {
        val type = products.firstOrNull { it.productId == productId }?.productType ?: BillingClient.ProductType.INAPP
        // The token is built from the productId and the current purchase count, whereas Play
        // Billing's tokens are issued by Google Play.
        val purchase = Purchase(listOf(productId), "token-$productId-${purchases.size}", state, System.currentTimeMillis())
        purchases += type to purchase
        clients.forEach { it.deliver(purchase) }
        return purchase
    }

    fun reset() {
        products.clear()
        purchases.clear()
        clients.clear()
    }
}
