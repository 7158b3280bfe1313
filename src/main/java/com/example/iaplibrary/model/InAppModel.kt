package com.example.iaplibrary.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The one-time offer of a product. */
@Parcelize
data class InAppModel(
    val ProductName: String,
    val idProduct: String,
    val titlePlan: String,
    val prettyPriceShow: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
) : Parcelable
