/*
 * Tests the billing and consent services against an in-process test billing store and
 * Robolectric's Android shadows. Billing helpers are checked both with a null client and with a
 * connected one as products and purchases are added to the store, then the product model's offer
 * classification and purchase application, the asset file of product ids, and the connector's buy
 * flow reported through a recording callback. The consent tests write IAB TCF values into default
 * shared preferences and check the result the consent manager reports and the validity rule of the
 * TCF check. The store is process-wide and is reset before every test, and most asynchronous work
 * only completes after idle() drains the main looper.
 */
package services

import android.app.Activity
import android.os.Looper
import androidx.preference.PreferenceManager
import app.billing.InAppPackageHelper
import app.billing.SubscriptionHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingTestStore
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.example.iaplibrary.IapConnectorV2
import com.example.iaplibrary.SubscribeInterface
import com.example.iaplibrary.model.IapIdModel
import com.example.iaplibrary.model.IapModel
import com.example.iaplibrary.model.PurchaseState
import com.example.iaplibrary.model.TypeSub
import consent.ConsentCallback
import consent.ConsentManager
import consent.TcfConsent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the main looper, which is where billing and consent callbacks are
     * delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The formatted price is just the micros value as text; cycles 0 marks a phase with no fixed
     * count.
     */
    private fun phase(micros: Long, cycles: Int) = ProductDetails.PricingPhase("$micros", micros, "EUR", cycles)

    private fun offer(token: String, vararg phases: ProductDetails.PricingPhase) =
        ProductDetails.SubscriptionOfferDetails(token, ProductDetails.PricingPhases(phases.toList()))

    /**
     * The price text varies per call but the micros amount is always 1_190_000 EUR, and no
     * subscription offers are attached.
     */
    private fun inApp(id: String, price: String) = ProductDetails(
        id, ProductType.INAPP, id, "$id title",
        ProductDetails.OneTimePurchaseOfferDetails(price, 1_190_000, "EUR"), null
    )

    /**
     * Builds a client with a no-op purchases listener and idles so the connection setup callback
     * is delivered before the client is used.
     */
    private fun connectedClient(): BillingClient {
        val client = BillingClient.newBuilder(app).setListener { _, _ -> }.build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
        idle()
        return client
    }

    @Before
    fun clearStore() = BillingTestStore.reset()

    @Test
    fun billingHelpersQueryAndConsumeAgainstTheStore() = runBlocking {
        // With a null client the helpers answer instead of throwing: consumeProduct reports
        // ITEM_NOT_OWNED, consumePurchase SERVICE_DISCONNECTED, and queries return empty lists.
        assertEquals(BillingResponseCode.ITEM_NOT_OWNED, InAppPackageHelper.consumeProduct(null, "removead").responseCode)
        assertEquals(BillingResponseCode.SERVICE_DISCONNECTED, InAppPackageHelper.consumePurchase(null, "t").responseCode)
        assertTrue(InAppPackageHelper.queryPurchases(null).isEmpty())
        assertTrue(SubscriptionHelper.querySubscriptionDetails(null, listOf("removead")).isEmpty())

        val client = connectedClient()
        assertTrue(InAppPackageHelper.queryProductDetails(client, emptyList()).isEmpty())
        // A connected client still finds nothing while the store holds no products.
        assertTrue(InAppPackageHelper.queryProductDetails(client, listOf("removead")).isEmpty())
        assertEquals(BillingResponseCode.ITEM_NOT_OWNED, InAppPackageHelper.consumeProduct(client, "removead").responseCode)

        BillingTestStore.addProduct(inApp("removead", "1,19 €"))
        // Unknown ids are dropped, so asking for removead and x returns only removead.
        assertEquals(listOf("removead"), InAppPackageHelper.queryProductDetails(client, listOf("removead", "x")).map { it.productId })
        // An in-app product does not show up in a subscription query.
        assertTrue(SubscriptionHelper.querySubscriptionDetails(client, listOf("removead")).isEmpty())

        // setPurchase returns the purchase it places in the store, so it can be compared with what
        // the query returns.
        val purchase = BillingTestStore.setPurchase("removead")
        assertEquals(listOf(purchase), InAppPackageHelper.queryPurchases(client))
        assertTrue(SubscriptionHelper.querySubscriptionPurchases(client).isEmpty())
        // Consuming an owned product succeeds and removes it, so the next query is empty.
        assertEquals(BillingResponseCode.OK, InAppPackageHelper.consumeProduct(client, "removead").responseCode)
        assertTrue(InAppPackageHelper.queryPurchases(client).isEmpty())
    }

    @Test
    fun iapModelClassifiesOffersAndAppliesPurchases() {
        // Four offers cover each classification: a free first phase, a reduced first phase for 3
        // cycles, a single full-price phase, and no phases at all.
        val sub = ProductDetails(
            "pro", ProductType.SUBS, "Pro", "Pro title", null, listOf(
                offer("trial", phase(0, 1), phase(4_990_000, 0)),
                offer("sale", phase(1_990_000, 3), phase(4_990_000, 0)),
                offer("base", phase(4_990_000, 0)),
                offer("empty"),
            )
        )
        // The result is destructured in input order: the subscription model, then the in-app
        // model.
        val (subModel, inAppModel) = IapModel.convertDataToProductPremium(listOf(sub, inApp("removead", "1,19 €")))
        // The offer without pricing phases is dropped, leaving three.
        assertEquals(listOf("trial", "sale", "base"), subModel.subscriptionDetails!!.map { it.idTokenOffer })
        // A zero-price first phase classifies as Trail, a cheaper first phase before the full
        // price as Sale, and a single phase as Base.
        assertEquals(listOf(TypeSub.Trail, TypeSub.Sale, TypeSub.Base), subModel.subscriptionDetails!!.map { it.typeSub })
        // subSale holds the reduced phase of the sale offer, 1_990_000 micros, not the full
        // 4_990_000 price.
        assertEquals(1_990_000L, subModel.subSale!!.priceAmountMicros)
        assertTrue(subModel.isSubPackage())
        assertEquals("1,19 €", inAppModel.inAppDetails!!.prettyPriceShow)

        // applyPurchase returns a model carrying the purchase state and token, here PURCHASED with
        // token tok.
        val bought = inAppModel.applyPurchase(Purchase(listOf("removead"), "tok", Purchase.PurchaseState.PURCHASED, 42))
        assertTrue(bought.isPurchased())
        assertEquals("tok", bought.purchaseToken)
        // A PENDING purchase gives a pending model, not a purchased one.
        assertTrue(inAppModel.applyPurchase(Purchase(listOf("removead"), "p", Purchase.PurchaseState.PENDING, 1)).isPending())
        // Applying null clears the purchase, leaving the state NOT.
        val reset = bought.applyPurchase(null)
        assertFalse(reset.isPurchased())
        assertEquals(PurchaseState.NOT, reset.purchaseState)
    }

    @Test
    fun productIdsComeFromTheAssetsFile() {
        // The product ids and their types come in file order from the asset file named by
        // PRODUCT_FILE.
        assertEquals(
            listOf("removead" to ProductType.INAPP, "removeadnosale" to ProductType.INAPP),
            IapIdModel.getDataInput(app, IapConnectorV2.PRODUCT_FILE).map { it.idProduct to it.type })
        // A missing asset file gives an empty list rather than an exception.
        assertTrue(IapIdModel.getDataInput(app, "missing.json").isEmpty())
    }

    /**
     * Keeps every error code and every successful model in call order, so a test can check that
     * exactly one outcome was reported.
     */
    private class Recorder : SubscribeInterface {
        val errors = mutableListOf<Int>()
        val successes = mutableListOf<IapModel>()
        override fun subscribeError(errorCode: Int, error: String) { errors += errorCode }
        override fun subscribeSuccess(productModel: IapModel) { successes += productModel }
    }

    @Test
    fun connectorWithAnEmptyStoreListsNothingAndBuyEndsUnpaid() {
        val recorder = Recorder()
        IapConnectorV2.p(recorder)
        IapConnectorV2.init(app)
        idle()
        // With an empty store the connector lists no products after init.
        assertEquals(emptyList<IapModel>(), IapConnectorV2.G().value)
        IapConnectorV2.buy(Robolectric.buildActivity(Activity::class.java).setup().get(), "removead")
        idle()
        // Buying a product the store does not have reports ITEM_UNAVAILABLE once and never reports
        // success.
        assertEquals(listOf(BillingResponseCode.ITEM_UNAVAILABLE), recorder.errors)
        assertTrue(recorder.successes.isEmpty())
    }

    @Test
    fun connectorBuyIsCancelledAndOnlyATestSetPurchaseSucceeds() {
        val recorder = Recorder()
        IapConnectorV2.p(recorder)
        BillingTestStore.addProduct(inApp("removead", "0,99 €"))
        IapConnectorV2.init(app)
        idle()
        // The listed price is the formatted text from the store product, 0,99 €.
        assertEquals(listOf("0,99 €"), IapConnectorV2.A().map { it.inAppDetails!!.prettyPriceShow })

        IapConnectorV2.buy(Robolectric.buildActivity(Activity::class.java).setup().get(), "removead")
        idle()
        // A buy launched in the test store ends as USER_CANCELED, and the product stays unpaid.
        assertEquals(listOf(BillingResponseCode.USER_CANCELED), recorder.errors)
        assertTrue(recorder.successes.isEmpty())
        assertFalse(IapConnectorV2.A().single().isPurchased())

        // Placing a purchase in the store after the failed buy is delivered on the next idle as a
        // purchase update, which reports success for removead and marks the product purchased.
        BillingTestStore.setPurchase("removead")
        idle()
        assertEquals(listOf("removead"), recorder.successes.map { it.productId })
        assertTrue(IapConnectorV2.A().single().isPurchased())
    }

    /**
     * Writes gdprApplies as an int and the TCF strings, then requests consent and returns the
     * callback outcomes as a live list, which asynchronous results may fill only after a later
     * idle.
     */
    private fun requestConsent(gdprApplies: Int, tcf: Map<String, String> = emptyMap()): List<String> {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", gdprApplies)
            .apply { tcf.forEach { (k, v) -> putString(k, v) } }.commit()
        val results = mutableListOf<String>()
        ConsentManager(Robolectric.buildActivity(Activity::class.java).setup().get()).requestConsent(false, object : ConsentCallback {
            override fun onSuccess() { results += "success" }
            override fun onFailure() { results += "failure" }
        })
        return results
    }

    /**
     * Builds the four TCF strings with purposes as given and only the 755th vendor consent and
     * legitimate interest characters set; the first 754 vendors are always 0.
     */
    private fun tcf(purposes: String, vendor755: Char, purposeLi: String = "", vendorLi: Char = '0') = mapOf(
        "IABTCF_PurposeConsents" to purposes,
        "IABTCF_VendorConsents" to "0".repeat(754) + vendor755,
        "IABTCF_PurposeLegitimateInterests" to purposeLi,
        "IABTCF_VendorLegitimateInterests" to "0".repeat(754) + vendorLi,
    )

    @Test
    fun consentOutsideGdprSucceedsAtOnce() {
        // Outside GDPR the success arrives synchronously, before any idle.
        assertEquals(listOf("success"), requestConsent(0))
    }

    @Test
    fun consentInsideGdprRunsUpdateFormAndResult() {
        val noChoice = requestConsent(1)
        // Inside GDPR nothing is reported until the main looper runs.
        assertTrue(noChoice.isEmpty())
        idle()
        // With no TCF strings stored, the flow ends as failure.
        assertEquals(listOf("failure"), noChoice)

        val consented = requestConsent(1, tcf("1111111111", '1'))
        idle()
        // With all ten purposes and the vendor bit set, the flow ends as success.
        assertEquals(listOf("success"), consented)
    }

    @Test
    fun tcfConsentNeedsPurposeOneAndGoogleVendor() {
        fun valid(values: Map<String, String>): Boolean {
            PreferenceManager.getDefaultSharedPreferences(app).edit().apply { values.forEach { (k, v) -> putString(k, v) } }.commit()
            return TcfConsent.hasValidConsent(app)
        }
        // Purpose 1 consent and the vendor consent bit are both required: clearing either one
        // makes the check fail.
        assertTrue(valid(tcf("1111111111", '1')))
        assertFalse(valid(tcf("0111111111", '1')))
        assertFalse(valid(tcf("1111111111", '0')))
        // Purposes 2, 7, 9 and 10 may rest on legitimate interest with the vendor's LI bit.
        assertTrue(valid(tcf("1000000000", '1', "0100001011", '1')))
        // The same legitimate interest purposes fail once the vendor's legitimate interest bit is
        // 0.
        assertFalse(valid(tcf("1000000000", '1', "0100001011", '0')))
    }
}
