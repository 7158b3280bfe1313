/*
 * Starts the billing connection and the consent request on creation, and counts fresh launches in
 * the preferences. Ads load only after consent succeeds and sets loadAd. From then on one
 * interstitial is kept ready: showInterstitial shows it once, and hideInterstitial loads the next.
 * leavingOnPurpose links buyRemoveAds and onShareApp to onRestart, so a return from them skips the
 * resume overlay.
 */
package com.velmelix.icamera.cameraios.iphonecamera

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.binding.MainActivityBinding
import com.example.iaplibrary.IapConnectorV2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import consent.ConsentCallback
import consent.ConsentManager
import media.util.FileUtils.getDatabase
import org.greenrobot.eventbus.EventBus
import preview.AppEvent

/**
 * The app's one activity: hosts the five screens in the nav host of activity_main, hands runtime
 * permission results to CameraSession, turns volume keys into shutter presses, and holds the
 * interstitial step the screens run before they navigate.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: MainActivityBinding
    /**
     * Holds at most one loaded ad. It is null while loading, after a failed load and once shown.
     */
    private var interstitialAd: InterstitialAd? = null
    /** Set while the user is sent out of the app on purpose (share sheet, purchase flow). */
    private var leavingOnPurpose = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // btnResume only hides the overlay that onRestart shows.
        binding.btnResume.setOnClickListener { binding.layoutResume.visibility = View.GONE }
        // A fresh launch is counted only when there is no saved state, so a recreation such as a
        // rotation isn't counted as another launch.
        if (savedInstanceState == null) {
            val prefs = getDatabase(this)
            prefs.setLaunchCount(prefs.getLaunchCount() + 1)
        }
        // Runs on every creation; IapConnectorV2.init ends any earlier billing connection before
        // opening a new one.
        IapConnectorV2.init(this)
        ConsentManager(this).requestConsent(false, object : ConsentCallback {
            override fun onSuccess() {
                // The consent result is kept in loadAd, which loadInterstitial checks before every
                // load.
                getDatabase(this@MainActivity).loadAd = true
                loadInterstitial()
            }

            override fun onFailure() {
                getDatabase(this@MainActivity).loadAd = false
            }
        })
    }

    /** Back from the background: the resume overlay covers the preview until btnResume is tapped. */
    override fun onRestart() {
        super.onRestart()
        // The flag is consumed here, so only the one return after a share or purchase skips the
        // overlay.
        if (!leavingOnPurpose) binding.layoutResume.visibility = View.VISIBLE
        leavingOnPurpose = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera screen's request code is handled. The shared callback is cleared before
        // it runs, so it can start a new request without its new callback being wiped.
        if (requestCode != CameraSession.permissionRequestCode) return
        val callback = CameraSession.permissionCallback
        CameraSession.permissionCallback = null
        CameraSession.isPermissionRequestPending = false
        // An empty result, as when the request is interrupted, counts as denied, as does any
        // single denied permission.
        callback?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With volumeButtonsAsShutter on, both volume keys post AppEvent and return true, so the
        // volume doesn't change. Otherwise the keys behave normally.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) &&
            getDatabase(this).volumeButtonsAsShutter
        ) {
            EventBus.getDefault().post(AppEvent())
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** Shows the interstitial loaded in advance, if there is one; the screens navigate after hideInterstitial. */
    fun showInterstitial() {
        interstitialAd?.show(this)
        // Cleared right after showing, so the same ad is never shown twice. Without a loaded ad,
        // this method does nothing.
        interstitialAd = null
    }

    /** Ends the interstitial step and loads the next interstitial. */
    fun hideInterstitial() {
        loadInterstitial()
    }

    private fun loadInterstitial() {
        // Skips when an ad is already waiting or consent did not succeed.
        if (interstitialAd != null || !getDatabase(this).loadAd) return
        InterstitialAd.load(this, INTERSTITIAL_AD_UNIT_ID, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // A failed load leaves no ad, and the next hideInterstitial tries again.
                    interstitialAd = null
                }
            })
    }

    /** Starts the store's purchase of the remove-ads product; the result reaches SettingFragment's listener. */
    fun buyRemoveAds() {
        // Set first so that, if the purchase flow stops this activity, coming back skips the
        // resume overlay.
        leavingOnPurpose = true
        IapConnectorV2.buy(this, REMOVE_ADS_PRODUCT_ID)
    }

    /** The settings screen is about to open the share sheet: coming back shows no resume overlay. */
    fun onShareApp() {
        leavingOnPurpose = true
    }

    companion object {
        const val INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
        /**
         * Must match an id in the assets product file; otherwise buy ends in subscribeError with
         * ITEM_UNAVAILABLE.
         */
        const val REMOVE_ADS_PRODUCT_ID = "removead"
    }
}
