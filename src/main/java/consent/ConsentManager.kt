/*
 * Runs the consent flow of the User Messaging Platform for one activity and reports a single
 * outcome through ConsentCallback. requestConsent returns at once when gdprApplies is 0. Otherwise
 * it refreshes consent info and hands off to ensureConsent. That step accepts stored TCF values if
 * TcfConsent judges them valid, and otherwise loads and shows a form, after which resolveConsent
 * checks the values again. The companion helpers take the manager as self only to reach its
 * activity.
 */
package consent

import android.app.Activity
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentManager(private var activity: Activity) {
    fun requestConsent(debug: Boolean, cmpCallback: ConsentCallback) {
        // getGdprApplies gives -1 when nothing is stored, so only an explicit 0 skips the flow;
        // both -1 and 1 go on to request consent info.
        if (TcfConsent.getGdprApplies(this.activity) == 0)
            cmpCallback.onSuccess()
        else {
            // These settings, which force EEA geography for the hashed id of this device, reach
            // the request only when debug is true.
            val debugSettings = ConsentDebugSettings.Builder(this.activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(DeviceIds.hashedId(this.activity))
                .build()
            val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(if (debug) debugSettings else null)
                .build()
            val consentInformation = UserMessagingPlatform.getConsentInformation(this.activity)
            // A successful update continues to ensureConsent, while an update error ends the flow
            // with onFailure.
            consentInformation.requestConsentInfoUpdate(
                this.activity,
                params,
                {
                    ensureConsent(this, cmpCallback)
                },
                { reqErr: FormError ->
                    reportFailure(cmpCallback, reqErr)
                }
            )
        }
    }
    companion object {
        private fun ensureConsent(self: ConsentManager, cmpCallback: ConsentCallback) {
            // Stored consent that is already valid skips the form and turns the TcfConsent flag
            // on.
            return if (TcfConsent.hasValidConsent(self.activity)) {
                TcfConsent.setEnabled(true)
                cmpCallback.onSuccess()
            }
            else
                UserMessagingPlatform.loadConsentForm(
                    self.activity,
                    { cform: ConsentForm ->
                        loadConsentForm(self, cmpCallback, cform)
                    },
                    { err: FormError ->
                        proceedOnError(cmpCallback, err)
                    }
                )
        }

        private fun loadConsentForm(self: ConsentManager, cmpCallback: ConsentCallback, cform: ConsentForm) {
            // The dismiss listener ignores its error argument, so the outcome rests solely on the
            // TCF values the form left in preferences.
            return cform.show(self.activity, { formErr: FormError ->
                resolveConsent(self, cmpCallback, formErr)
            })
        }

        private fun resolveConsent(self: ConsentManager, cmpCallback: ConsentCallback, formErr: FormError) {
            // The enabled flag is set to match the result on both branches, so a refusal turns it
            // off.
            return if (TcfConsent.hasValidConsent(self.activity)) {
                TcfConsent.setEnabled(true)
                cmpCallback.onSuccess()
            } else {
                TcfConsent.setEnabled(false)
                cmpCallback.onFailure()
            }
        }

        private fun proceedOnError(cmpCallback: ConsentCallback, err: FormError) {
            // A form that fails to load still reports success, unlike a failed info update, which
            // reports failure.
            return cmpCallback.onSuccess()
        }

        private fun reportFailure(cmpCallback: ConsentCallback, reqErr: FormError) {
            return cmpCallback.onFailure()
        }
    }
}
