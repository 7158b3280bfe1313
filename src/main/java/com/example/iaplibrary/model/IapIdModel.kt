/*
 * Loads the product id list from a JSON asset, parses it with Gson and accepts it only when it is
 * non-empty and every entry's type is a subscription or in-app product type; any failure is logged
 * and yields an empty list.
 */
package com.example.iaplibrary.model

import android.content.Context
import assets.AssetReader
import com.android.billingclient.api.BillingClient
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import logging.ErrorLogger

data class IapIdModel(
    @SerializedName("id")
    var idProduct: String = "null",
    @SerializedName("type")
    var type: String = "null"
) {
    companion object {
        internal fun getDataInput(context: Context, nameFile: String): List<IapIdModel> {
            try {
                val jsonStr = AssetReader.readAsset(nameFile, context)
                val model = Gson().fromJson(jsonStr, Array<IapIdModel>::class.java)
                if (model.isEmpty()) {
                    throw Exception("Json config iap is empty model config ")
                }
                model.forEach {
                    // A single entry with another type rejects the whole file, not just that
                    // entry.
                    if (!(it.type == BillingClient.ProductType.SUBS || it.type == BillingClient.ProductType.INAPP)) {
                        throw Exception("Type in json config must in subs or inapp")
                    }
                }
                return model.toList()
            } catch (e: Exception) {
                ErrorLogger.log(e)
                return emptyList()
            }
        }
    }
}
