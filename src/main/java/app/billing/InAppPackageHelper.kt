/*
 * Wraps Google Play Billing calls for one-time (INAPP) products as suspend functions that accept a
 * possibly null BillingClient. consumeProduct queries owned purchases, picks the one listing the
 * given product id and passes its token to consumePurchase, which does the consume and logs the
 * readable response code. The detail and purchase queries turn a null client or a failed response
 * into an empty list rather than an error. No state is kept between calls, so the methods can be
 * called in any order.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.example.iaplibrary.IapConnectorV2
import logging.AppLogger

object InAppPackageHelper {
    private const val TAG = "InAppPackageHelper"

    /**
     * Returns ITEM_NOT_OWNED both for a null client and for an owned list without productId, while
     * a failed purchase query returns that query's own BillingResult unchanged.
     */
    suspend fun consumeProduct(billingClient: BillingClient?, productId: String): BillingResult {
        val parm = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billingClient ?: return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_NOT_OWNED).build()
        val result = billingClient.queryPurchasesAsync(parm)
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return result.billingResult
        }
        // Takes the first match; a purchase may list several products, so one that includes
        // productId among others also matches.
        val purchase = result.purchasesList.firstOrNull {
            it.products.contains(productId)
        } ?: return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_NOT_OWNED).build()
        val token = purchase.purchaseToken
        val consumerResult = consumePurchase(billingClient, token)
        AppLogger.log(TAG, "Consumer product id = $productId -> result code ${IapConnectorV2.Companion.describeResponseCode(consumerResult.responseCode)}")
        return consumerResult
    }

    /**
     * With a null client no request is made and SERVICE_DISCONNECTED is returned; the token and
     * code are logged in both cases.
     */
    suspend fun consumePurchase(billingClient: BillingClient?, purchaseToken: String): BillingResult {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        val consumerResult = billingClient?.consumePurchase(params)?.billingResult
            ?: BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build()
        AppLogger.log(TAG, "Consumer product token = $purchaseToken -> result code ${IapConnectorV2.Companion.describeResponseCode(consumerResult.responseCode)}")
        return consumerResult
    }

    /**
     * Every id is requested as INAPP, so subscription ids are looked up as the wrong type; a null
     * client or a null details list gives an empty list.
     */
    suspend fun queryProductDetails(billingClient: BillingClient?, productIds: List<String>): List<ProductDetails> {
        if (productIds.isEmpty()) {
            return emptyList()
        }
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        }
        val param = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
        return billingClient?.queryProductDetails(param)?.productDetailsList ?: emptyList()
    }

    /**
     * A null client and any non-OK code both give an empty list, so callers cannot tell a failed
     * query from owning nothing.
     */
    suspend fun queryPurchases(billingClient: BillingClient?): List<Purchase> {
        val parm = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        val result = billingClient?.queryPurchasesAsync(parm)
        return if (result?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
            result.purchasesList
        } else emptyList()
    }
}
