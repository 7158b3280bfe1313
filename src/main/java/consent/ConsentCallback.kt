/*
 * MainActivity turns ads on in onSuccess and off in onFailure.
 */
package consent

/** The outcome of ConsentManager.requestConsent. */
interface ConsentCallback {
    fun onSuccess()

    fun onFailure()
}
