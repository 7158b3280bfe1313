package consent

import android.app.Activity
import ua.a_2
import ua.b_2
import ua.d_2
import ua.e_2
import ua.f_2

class ConsentManager(private var activity: Activity) {
    fun requestConsent(someBool: Boolean, cmpCallback: ConsentCallback) {
        // Only an explicit 0 skips the flow; a missing key reads as -1 and still goes through the
        // consent request.
        if (TcfConsent.getGdprApplies(this.activity) == 0)
            cmpCallback.onSuccess()
        else {
            val debugSettings = a_2.a_3(this.activity)
                .c(1)
                .a(DeviceIds.hashedId(this.activity))
                .b()
            val params = d_2.a_2()
                .c(false)
                .b(if (someBool) debugSettings else null)
                .a()
            val consentInformation = f_2.a(this.activity)
            consentInformation.a(
                this.activity,
                params,
                {
                    // After the request succeeds, stored consent is checked before any form is
                    // shown.
                    ensureConsent(this, cmpCallback)
                },
                { reqErr: e_2 ->
                    reportFailure(cmpCallback, reqErr)
                }
            )
        }
    }
    companion object {
        private fun ensureConsent(self: ConsentManager, cmpCallback: ConsentCallback) {
            // Existing valid consent succeeds at once and re-enables TcfConsent without showing a
            // form.
            return if (TcfConsent.hasValidConsent(self.activity)) {
                TcfConsent.setEnabled(true)
                cmpCallback.onSuccess()
            }
            else
                f_2.b(
                    self.activity,
                    { cform: b_2 ->
                        loadConsentForm(self, cmpCallback, cform)
                    },
                    { err: e_2 ->
                        proceedOnError(cmpCallback, err)
                    }
                )
        }

        private fun loadConsentForm(self: ConsentManager, cmpCallback: ConsentCallback, cform: b_2) {
            return cform.a(self.activity, { formErr: e_2 ->
                resolveConsent(self, cmpCallback, formErr)
            })
        }

        /**
         * The outcome comes from the stored TCF values after the form, not from formErr.
         */
        private fun resolveConsent(self: ConsentManager, cmpCallback: ConsentCallback, formErr: e_2) {
            return if (TcfConsent.hasValidConsent(self.activity)) {
                TcfConsent.setEnabled(true)
                cmpCallback.onSuccess()
            } else {
                TcfConsent.setEnabled(false)
                cmpCallback.onFailure()
            }
        }

        /**
         * An error at this step still reports success, while an error from the first request
         * reports failure.
         */
        private fun proceedOnError(cmpCallback: ConsentCallback, err: e_2) {
            return cmpCallback.onSuccess()
        }

        private fun reportFailure(cmpCallback: ConsentCallback, reqErr: e_2) {
            return cmpCallback.onFailure()
        }
    }
}
