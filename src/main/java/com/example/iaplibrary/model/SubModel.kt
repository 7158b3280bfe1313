package com.example.iaplibrary.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One subscription offer of a product, priced by its first phase. */
@Parcelize
data class SubModel(
    val ProductName: String,
    val idProduct: String,
    val titlePlan: String,
    val prettyPriceShow: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val idTokenOffer: String,
    val typeSub: TypeSub,
) : Parcelable
