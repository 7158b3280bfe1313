/*
 * Converts Play Billing product details into parcelable product models and later layers purchase
 * data onto them. convertDataToProductPremium builds one model per product with the purchase
 * fields left at their defaults. Each subscription offer is tagged trial, sale or base by
 * classifyOffer. applyPurchase then returns a copy carrying the purchase fields, and the sub
 * accessors pick offers out of the tagged list.
 */
package com.example.iaplibrary.model

import android.os.Parcelable
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.parcelize.Parcelize

@Parcelize
data class IapModel(
    val type: String,
    val productId: String,
    val subscriptionDetails: List<SubModel>?, // bao gồm Trial, Sale, Base
    val inAppDetails: InAppModel?,
    // data purchase
    val isPurchase: Boolean = false,
    val purchaseTime: Long = 0L,
    val purchaseToken: String = "",
    val purchaseState: PurchaseState = PurchaseState.NOT,
) : Parcelable {

    /**
     * Returns a new instance rather than mutating. A pending purchase leaves isPurchase false
     * while its state is still mapped. A null purchase clears the time to 0 and the token to
     * empty.
     */
    internal fun applyPurchase(purchase: Purchase?) = copy(
        isPurchase = purchase?.purchaseState == Purchase.PurchaseState.PURCHASED,
        purchaseTime = purchase?.purchaseTime ?: 0L,
        purchaseToken = purchase?.purchaseToken.orEmpty(),
        purchaseState = PurchaseState.toMyPurchaseState(purchase?.purchaseState)
    )

    /**
     * When several offers share a tag, only the first in list order is returned here.
     */
    val subBase: SubModel?
        get() = subscriptionDetails?.firstOrNull { it.typeSub == TypeSub.Base }

    val subSale: SubModel?
        get() = subscriptionDetails?.firstOrNull { it.typeSub == TypeSub.Sale }

    val subTrial: SubModel?
        get() = subscriptionDetails?.firstOrNull { it.typeSub == TypeSub.Trail }


    fun isSubPackage() = type == BillingClient.ProductType.SUBS
    fun isInAppPackage() = type == BillingClient.ProductType.INAPP
    fun isPurchased() = isPurchase
    fun isPending() = purchaseState == PurchaseState.PENDING

    companion object {

        /**
         * Compares the first pricing phase with the highest-priced recurring phase, meaning one
         * with billingCycleCount 0. For example, phases of 49,000,000 micros over 3 cycles and
         * then 99,000,000 micros recurring give Sale. A single 99,000,000 phase gives Base,
         * because it is not cheaper than itself.
         */
        internal fun classifyOffer(offer: ProductDetails.SubscriptionOfferDetails): Pair<TypeSub, ProductDetails.PricingPhase?> {
            val phases = offer.pricingPhases.pricingPhaseList
            // The null phase makes convertDataToProductPremium drop this offer.
            if (phases.isEmpty()) return TypeSub.Base to null

            val firstPhase = phases.first()

            // Chỉ lấy các phase có billingCycleCount == 0 để so sánh với Base
            val basePhases = phases.filter { it.billingCycleCount == 0 }
            // When no phase recurs indefinitely, the most expensive phase of any kind serves as
            // the base price.
            val basePhase =
                basePhases.maxByOrNull { it.priceAmountMicros } ?: phases.maxByOrNull { it.priceAmountMicros } ?: phases.last()

            return when {
                // The zero-price check runs first, so a free first phase counts as a trial even
                // when the base price is also zero.
                firstPhase.priceAmountMicros == 0.toLong() -> TypeSub.Trail to firstPhase
                firstPhase.priceAmountMicros < basePhase.priceAmountMicros -> TypeSub.Sale to firstPhase
                else -> TypeSub.Base to firstPhase
            }
        }

        internal fun convertDataToProductPremium(listData: List<ProductDetails>): List<IapModel> {
            return listData.map { product ->

                // ---- SUBSCRIPTION ----
                val subDetails = product.subscriptionOfferDetails
                // The list is null for products without subscription offers. Otherwise it holds
                // one entry per offer, and offers with no pricing phases are omitted.
                val listSubModel = subDetails?.mapNotNull { subDetail ->
                    val (typeSub, contPhase) = classifyOffer(subDetail)
                    if (contPhase != null) {
                        SubModel(
                            ProductName = product.name,
                            idProduct = product.productId,
                            titlePlan = product.title,
                            prettyPriceShow = contPhase.formattedPrice,
                            priceAmountMicros = contPhase.priceAmountMicros,
                            priceCurrencyCode = contPhase.priceCurrencyCode,
                            idTokenOffer = subDetail.offerToken,
                            typeSub = typeSub
                        )
                    } else null
                }


                // ---- INAPP ----
                val inAppDetail = product.oneTimePurchaseOfferDetails
                // Stays null unless the product has one-time purchase details.
                val oneTimeModel = inAppDetail?.let {
                    InAppModel(
                        ProductName = product.name,
                        idProduct = product.productId,
                        titlePlan = product.title,
                        prettyPriceShow = it.formattedPrice,
                        priceAmountMicros = it.priceAmountMicros,
                        priceCurrencyCode = it.priceCurrencyCode
                    )
                }

                // Purchase fields keep their not-purchased defaults until applyPurchase is called.
                IapModel(
                    type = product.productType,
                    productId = product.productId,
                    subscriptionDetails = listSubModel,
                    inAppDetails = oneTimeModel
                )
            }
        }
    }
}
