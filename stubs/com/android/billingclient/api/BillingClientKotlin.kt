// Stand-in for Google Play Billing (not served): a billing service is not rebuilt. It answers unpaid: it
// connects, lists no product and owns no purchase unless a test adds one through BillingTestStore, and a
// purchase flow ends USER_CANCELED.
// These are the billing-ktx suspend calls.
package com.android.billingclient.api

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

/**
 * These answer at once from BillingTestStore without suspending, whereas billing-ktx waits for the
 * Play Store's reply.
 */
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    purchases(params.productType)

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult = consume(params.purchaseToken)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    productDetails(params.productList)
