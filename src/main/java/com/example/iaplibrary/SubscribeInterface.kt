/*
 * IapConnectorV2 calls these on every registered listener for each purchase result.
 */
package com.example.iaplibrary

import com.example.iaplibrary.model.IapModel

interface SubscribeInterface {
    fun subscribeError(errorCode: Int, error: String)

    fun subscribeSuccess(productModel: IapModel)
}
