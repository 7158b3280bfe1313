/*
 * Mirrors the in-app query helpers for subscription (SUBS) products: one fetches product details
 * for given ids, the other lists owned subscription purchases. Both take a nullable BillingClient
 * and return an empty list for a null client or a failed query, so failure and nothing found look
 * the same to callers.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync

object SubscriptionHelper {
    suspend fun querySubscriptionDetails(billingClient: BillingClient?, productIds: List<String>): List<ProductDetails> {
        if (productIds.isEmpty()) {
            return emptyList()
        }
        // Each id is tagged SUBS and all go in one request, so one-time product ids passed here
        // are looked up as subscriptions.
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val param = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
        return billingClient?.queryProductDetails(param)?.productDetailsList ?: emptyList()
    }

    suspend fun querySubscriptionPurchases(billingClient: BillingClient?): List<Purchase> {
        val parm = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        val result = billingClient?.queryPurchasesAsync(parm)
        return if (result?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
            result.purchasesList
        } else {
            emptyList<Purchase>()
        }
    }
}
