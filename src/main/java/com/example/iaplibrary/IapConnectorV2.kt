/*
 * All state lives in the companion and is shared by every caller. init builds one BillingClient,
 * and once setup succeeds, loadProducts fills productDetails and the products LiveData on the main
 * thread. buy looks its product up in that list, so it works only after loading. The store then
 * answers through the client's purchase listener, which updates products and notifies the
 * listeners registered with p. Only products loaded beforehand are ever updated.
 */
package com.example.iaplibrary

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing.InAppPackageHelper
import app.billing.SubscriptionHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.example.iaplibrary.model.IapIdModel
import com.example.iaplibrary.model.IapModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * The app's purchases: reads the product ids from an assets file, lists the store's products as
 * IapModel (with their purchase state) and launches the purchase flow. A finished purchase reaches
 * each registered SubscribeInterface through subscribeSuccess; a failed or cancelled one through
 * subscribeError.
 */
class IapConnectorV2 private constructor() {
    companion object {
        private const val TAG = "IapConnectorV2"

        /** The assets file of product ids: a JSON array of {"id", "type": "inapp"|"subs"}. */
        const val PRODUCT_FILE = "iap_id.json"

        /**
         * The main dispatcher keeps every products update on the main thread, as
         * MutableLiveData.value requires. SupervisorJob keeps one failed load from cancelling the
         * scope.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private val listeners = mutableListOf<SubscribeInterface>()
        private val products = MutableLiveData<List<IapModel>?>()
        /**
         * Replaced by each init. Before the first init, every buy ends in ITEM_UNAVAILABLE.
         */
        private var billingClient: BillingClient? = null
        /**
         * Details of both product kinds from the last load; buy takes its product and offer from
         * here.
         */
        private var productDetails = emptyList<ProductDetails>()

        /** Connects to the store and loads the products named in [fileName]; called once at the app's start. */
        fun init(context: Context, fileName: String = PRODUCT_FILE) {
            // The ids are read before connecting and captured for the load that follows setup.
            val ids = IapIdModel.getDataInput(context, fileName)
            // Any earlier client is ended before the new one replaces it.
            billingClient?.endConnection()
            val client = BillingClient.newBuilder(context.applicationContext)
                .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
                .build()
            billingClient = client
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    AppLogger.log(TAG, "Setup -> ${describeResponseCode(billingResult.responseCode)}")
                    // Products load only after a successful setup; with any other code nothing is
                    // loaded.
                    if (billingResult.responseCode == BillingResponseCode.OK) scope.launch { loadProducts(client, ids) }
                }

                override fun onBillingServiceDisconnected() {
                    AppLogger.log(TAG, "Billing service disconnected")
                }
            })
        }

        private suspend fun loadProducts(client: BillingClient, ids: List<IapIdModel>) {
            // Splits the ids by their type string, "inapp" or "subs", the two
            // BillingClient.ProductType values. Ids of any other type are never queried.
            fun idsOf(type: String) = ids.filter { it.type == type }.map { it.idProduct }
            productDetails = InAppPackageHelper.queryProductDetails(client, idsOf(BillingClient.ProductType.INAPP)) +
                SubscriptionHelper.querySubscriptionDetails(client, idsOf(BillingClient.ProductType.SUBS))
            val purchases = InAppPackageHelper.queryPurchases(client) + SubscriptionHelper.querySubscriptionPurchases(client)
            // Each model takes the first purchase whose product list holds its id; when there is
            // none, applyPurchase gets null.
            products.value = IapModel.convertDataToProductPremium(productDetails).map { model ->
                model.applyPurchase(purchases.firstOrNull { model.productId in it.products })
            }
        }

        /** Registers a listener for purchase results. */
        fun p(listener: SubscribeInterface) {
            // Registering the same listener twice has no effect, so each result reaches it once.
            if (listener !in listeners) listeners += listener
        }

        /** The store's products named in the assets file; null until they are loaded. */
        fun G(): LiveData<List<IapModel>?> = products

        /** The products loaded so far (empty when the store lists none). */
        fun A(): List<IapModel> = products.value.orEmpty()

        /** Starts the store's purchase flow for [productId]; a product the store doesn't list ends in subscribeError. */
        fun buy(activity: Activity, productId: String) {
            val client = billingClient
            // The lookup uses the loaded details, so an id asked for before loading finishes, or
            // one missing from the assets file, ends in ITEM_UNAVAILABLE.
            val details = productDetails.firstOrNull { it.productId == productId }
            if (client == null || details == null) {
                notifyError(BillingResponseCode.ITEM_UNAVAILABLE)
                return
            }
            val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
            // A subscription uses its first offer's token. In-app products have no subscription
            // offers, so no token is set for them.
            details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
            val result = client.launchBillingFlow(
                activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build()
            )
            // OK only means the flow opened; the purchase itself arrives later in
            // onPurchasesUpdated.
            if (result.responseCode != BillingResponseCode.OK) notifyError(result.responseCode)
        }

        private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
            // A cancel, a failure, or an OK with no purchases goes to subscribeError with the
            // store's code, for example USER_CANCELED.
            if (result.responseCode != BillingResponseCode.OK || purchases == null) {
                notifyError(result.responseCode)
                return
            }
            // Only models already loaded are updated; a model with no matching purchase keeps its
            // state.
            val updated = A().map { model ->
                purchases.firstOrNull { model.productId in it.products }?.let { model.applyPurchase(it) } ?: model
            }
            products.value = updated
            // Success is reported only for products in this update whose model now reports
            // isPurchased. Every listener hears about each such product.
            updated.filter { model -> model.isPurchased() && purchases.any { model.productId in it.products } }
                .forEach { model -> listeners.forEach { it.subscribeSuccess(model) } }
        }

        private fun notifyError(code: Int) {
            AppLogger.log(TAG, "Purchase -> ${describeResponseCode(code)}")
            listeners.forEach { it.subscribeError(code, describeResponseCode(code)) }
        }

        /**
         * Codes not listed here, such as ITEM_ALREADY_OWNED, come out as UNKNOWN with the number
         * in parentheses.
         */
        fun describeResponseCode(code: Int): String = when (code) {
            BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingResponseCode.OK -> "OK"
            BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            else -> "UNKNOWN($code)"
        }
    }
}
