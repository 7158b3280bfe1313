/*
 * Reads TCF values stored under IABTCF_ keys in the default SharedPreferences and judges whether
 * they amount to valid consent. It also exposes gdprApplies and holds an enabled flag that
 * ConsentManager sets. hasValidConsent needs consent for purpose 1 together with vendor 755
 * consent. Each of purposes 2, 7, 9 and 10 then needs either consent or legitimate interest, each
 * paired with the matching vendor bit.
 */
package consent

import android.content.Context
import androidx.preference.PreferenceManager

object TcfConsent {
    private var enabled: Boolean = true

    fun hasValidConsent(applicationContext: Context): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        // Missing keys become empty strings, so every bit reads as not given and hasValidConsent
        // returns false.
        val purposeConsents =
            sharedPreferences.getString("IABTCF_PurposeConsents", "") ?: ""
        val vendorConsents =
            sharedPreferences.getString("IABTCF_VendorConsents", "") ?: ""
        val vendorLegInt =
            sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
        val purposeLegInt =
            sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""


        val googleId = 755
        val hasGoogleVendorConsent = isConsentGiven(vendorConsents, googleId)
        val hasGoogleVendorLI = isConsentGiven(vendorLegInt, googleId)

        // Example: purposeConsents "1000000000" with vendor consent and purpose LI bits set but
        // vendor LI clear fails purpose 2, because neither of its paths holds, so the result is
        // false.
        return checkPurposes(listOf(1), purposeConsents, hasGoogleVendorConsent) && checkPurposesOrLegitimateInterest(
            listOf(2, 7, 9, 10),
            purposeConsents,
            purposeLegInt,
            hasGoogleVendorConsent,
            hasGoogleVendorLI
        )
    }

    // TCF strings are 1-indexed bit strings of '0'/'1'
    private fun isConsentGiven(consent: String, id: Int): Boolean {
        // The length test comes first so a short string yields false instead of an index error; id
        // 755 needs at least 755 characters.
        return consent.length >= id && consent[id - 1] == '1'
    }

    private fun checkPurposes(
        purposeIds: List<Int>,
        purposeConsents: String,
        hasGoogleVendorConsent: Boolean,
    ): Boolean {
        for (id in purposeIds) {
            if (!isConsentGiven(purposeConsents, id)) {
                return false
            }
        }
        // The vendor flag is only consulted once every listed purpose has passed.
        return hasGoogleVendorConsent
    }

    // Each purpose needs either consent or legitimate interest, for both purpose and vendor
    private fun checkPurposesOrLegitimateInterest(
        purposeIds: List<Int>,
        purposeConsents: String,
        purposeLegInt: String,
        hasGoogleVendorConsent: Boolean,
        hasGoogleVendorLI: Boolean
    ): Boolean {
        for (id in purposeIds) {
            // A purpose fails only when its legitimate-interest pair and its consent pair both
            // fail.
            if (
                (!isConsentGiven(purposeLegInt, id) || !hasGoogleVendorLI)
                && (!isConsentGiven(purposeConsents, id) || !hasGoogleVendorConsent)
            ) {
                return false
            }
        }
        return true
    }

    fun getGdprApplies(context: Context): Int {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns -1 when the key has never been written.
        return sharedPreferences.getInt("IABTCF_gdprApplies", -1)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
