// Stand-in for Google Play Billing (not served): a billing service is not rebuilt. It answers unpaid: it
// connects, lists no product and owns no purchase unless a test adds one through BillingTestStore, and a
// purchase flow ends USER_CANCELED.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val purchasesListener: PurchasesUpdatedListener?) {
    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
        const val ITEM_NOT_OWNED = 8
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * The client is built with or without a purchases listener, whereas Play Billing's builder
         * throws when none was set.
         */
        fun build() = BillingClient(listener)
    }

    var isReady = false
        private set

    /**
     * The connection always succeeds with OK on the main looper, and onBillingServiceDisconnected
     * is never called, whereas Play Billing binds to the Play Store service, which may fail or
     * drop.
     */
    fun startConnection(listener: BillingClientStateListener) = post {
        isReady = true
        BillingTestStore.clients += this
        listener.onBillingSetupFinished(result(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
        BillingTestStore.clients -= this
    }

    /** The flow opens and the user leaves it unpaid: the listener hears USER_CANCELED. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return result(BillingResponseCode.SERVICE_DISCONNECTED)
        // A product is checked only against BillingTestStore's list, matched by instance rather
        // than by product id, whereas Play Billing checks it with the Play Store.
        if (params.productDetailsParamsList.any { it.productDetails !in BillingTestStore.products }) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE)
        }
        post { purchasesListener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null) }
        return result(BillingResponseCode.OK)
    }

    internal fun deliver(purchase: Purchase) = post {
        purchasesListener?.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase))
    }

    internal fun purchases(productType: String): PurchasesResult =
        if (!isReady) PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
        else PurchasesResult(result(BillingResponseCode.OK),
            BillingTestStore.purchases.filter { it.first == productType }.map { it.second })

    internal fun consume(purchaseToken: String): ConsumeResult {
        if (!isReady) return ConsumeResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null)
        val owned = BillingTestStore.purchases.firstOrNull { it.second.purchaseToken == purchaseToken }
            ?: return ConsumeResult(result(BillingResponseCode.ITEM_NOT_OWNED), null)
        BillingTestStore.purchases -= owned
        return ConsumeResult(result(BillingResponseCode.OK), purchaseToken)
    }

    internal fun productDetails(products: List<QueryProductDetailsParams.Product>): ProductDetailsResult =
        if (!isReady) ProductDetailsResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null)
        else ProductDetailsResult(result(BillingResponseCode.OK), BillingTestStore.products.filter { details ->
            products.any { it.productId == details.productId && it.productType == details.productType }
        })

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    companion object {
        /**
         * The context is ignored here, whereas Play Billing keeps it to bind the Play Store
         * service.
         */
        fun newBuilder(context: Context) = Builder()
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

class BillingResult private constructor(val responseCode: Int) {
    class Builder internal constructor() {
        private var responseCode = BillingClient.BillingResponseCode.OK

        fun setResponseCode(responseCode: Int) = apply { this.responseCode = responseCode }

        fun build() = BillingResult(responseCode)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
