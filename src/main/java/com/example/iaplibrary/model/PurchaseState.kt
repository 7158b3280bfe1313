/*
 * Maps the billing library's purchase state onto the three states the app's product models keep.
 */
package com.example.iaplibrary.model

import com.android.billingclient.api.Purchase

enum class PurchaseState {
    NOT, PURCHASED, PENDING;

    companion object {
        /** Billing's purchase state; no purchase (null) and an unspecified state are NOT. */
        fun toMyPurchaseState(state: Int?) = when (state) {
            Purchase.PurchaseState.PURCHASED -> PURCHASED
            Purchase.PurchaseState.PENDING -> PENDING
            else -> NOT
        }
    }
}
