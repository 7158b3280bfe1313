/*
 * Holds process-wide switches and two endpoint strings as plain fields on a singleton, with
 * getters and setters that only read or assign a field. Beside them sits a helper that runs a
 * block on the main thread after a delay.
 */
package app.camera

import android.os.Handler
import android.os.Looper

/**
 * These flags are kept only in memory, so every process starts with the values
 * below. Access is not synchronized.
 */
object AppFlags {
@JvmField var trialMode = false
@JvmField var premiumUnlocked = false
private var soundEnabled = true
@JvmField var debugLogging = false
private var offlineMode = false
@JvmField var adsEnabled = true
@JvmField var betaFeatures = false
@JvmField var primaryEndpoint = "1,19$"
@JvmField var secondaryEndpoint = "3,2$"

/**
 * A new Handler bound to the main looper is made on every call, so the block runs on the main
 * thread no sooner than delayMs later, whichever thread calls it.
 */
fun Any.postDelayedOnMainThread(delayMs: Long, block: () -> Unit) {
    val handler = Handler(Looper.getMainLooper())
    handler.postDelayed({
        block.invoke()
    }, delayMs)
}

fun isTrialMode(): Boolean = trialMode
fun getPrimaryEndpoint(): String = primaryEndpoint
fun getSecondaryEndpoint(): String = secondaryEndpoint
fun isBetaFeatures(): Boolean = betaFeatures
fun isSoundEnabled(): Boolean = soundEnabled
fun isDebugLogging(): Boolean = debugLogging
fun isAdsEnabled(): Boolean = adsEnabled
fun isPremiumUnlocked(): Boolean = premiumUnlocked

fun setTrialMode(value: Boolean) { trialMode = value }
fun setSoundEnabled(value: Boolean) { soundEnabled = value }
fun setDebugLogging(value: Boolean) { debugLogging = value }
fun setAdsEnabled(value: Boolean) { adsEnabled = value }
fun setPrimaryEndpoint(value: String) { primaryEndpoint = value }
fun setSecondaryEndpoint(value: String) { secondaryEndpoint = value }
fun setOfflineMode(value: Boolean) { offlineMode = value }
fun setBetaFeatures(value: Boolean) { betaFeatures = value }
fun setPremiumUnlocked(value: Boolean) { premiumUnlocked = value }
}
