/*
 * Settings screen that binds stored preferences (sound, volume-key shutter, flip, photo quality,
 * capture mode, location) to switches and rows, writing each change straight back to
 * AppPreferences. It also runs the screen's monetisation: a banner shown only when the purchased
 * flag is true and a network is available, a rewarded ad that lifts the quality-picker lock for
 * three days, and a purchase panel whose prices come from the billing connector. onViewCreated
 * loads prefs first and every later handler dereferences it, while binding is valid only between
 * onCreateView and onDestroyView, so asynchronous callbacks go through _binding. AppFlags is
 * shared global state; its debugLogging field doubles as the rewarded-load guard.
 */
package com.velmelix.icamera.cameraios.iphonecamera.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.iaplibrary.IapConnectorV2
import com.example.iaplibrary.SubscribeInterface
import com.example.iaplibrary.model.IapModel
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.velmelix.icamera.cameraios.iphonecamera.MainActivity
import com.suke.widget.SwitchButton
import constants.isLocationHidden
import app.binding.FragmentSettingBinding
import media.util.FeedbackLauncher
import dialogs.RadioGroupDialog
import enums.CaptureMode
import media.util.FileUtils
import media.util.hasLocationPermission
import app.camera.AppFlags
import app.camera.AppPreferences
import app.camera.RateDialog
import app.camera.hasNetworkConnection
import app.camera.setOnDebouncedClickListener
import app.camera.setPressScaleListener
import app.camera.setSubtleScaleListener
import app.camera.showRewardDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import models.RadioItem
import permissions.askPermission
import com.velmelix.icamera.cameraios.iphonecamera.R
import extensions.setVisible
import extensions.hide as gone
import extensions.hide
import utils.navigationBarHeight
import extensions.show

class SettingFragment : Fragment() {

    /**
     * Assigned in onViewCreated before any listener is attached; every prefs!! in this class
     * relies on that having run.
     */
    var prefs: AppPreferences? = null
    /**
     * Non-null only between onCreateView and onDestroyView; ad and billing callbacks that can
     * arrive later read it with ?. instead of binding.
     */
    private var _binding: FragmentSettingBinding? = null
    var bannerAdView: AdView? = null
    private var analytics: FirebaseAnalytics? = null
    /**
     * When true, a rewarded ad that finishes loading is not shown. Back press,
     * dismissAndNavigateUp and a timeout without a reward set it, and loadRewardedAd clears it.
     */
    var rewardPending = false
    private var rewardedAd: RewardedAd? = null
    /**
     * Set once the rewarded ad is shown or makes an impression, so onRewardTimeout leaves the load
     * guard alone while the ad is on screen.
     */
    var rewardEarned = false
    /**
     * Holds only the latest dialog from showProgressDialog; an earlier one is no longer reachable
     * here.
     */
    private var progressDialog: Dialog? = null

    /**
     * Billing errors are ignored; only a successful subscription changes state.
     */
    private val iapListener = object : SubscribeInterface {
        override fun subscribeError(errorCode: Int, error: String) {}

        override fun subscribeSuccess(productModel: IapModel) {
            // Runs the flag updates and the restart on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                AppFlags.premiumUnlocked = true
                // With purchased false, the banner, interstitial, more-app row and reward lock are
                // all skipped on the next launch, since each requires it true.
                prefs!!.purchased = false
                logEvent("iap_2026_ok")
                restartApp()
            }
        }
    }

    private val rateHelper = RateDialog()

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentSettingBinding get() = _binding!!

    /**
     * Toggles only when the permission is granted; on decline the flag is forced off instead.
     */
    private fun requestLocationPermission() {
        askPermission(Manifest.permission.ACCESS_FINE_LOCATION) {
            toggleLocation()
        }.onDeclined {
            // Update UI and revert preference
            onLocationDenied()
        }
    }

    private fun toggleLocation() {
        prefs!!.savePhotoVideoLocation = !prefs!!.savePhotoVideoLocation
        // updateLocationLabel clears the flag again if the permission is missing, so the label
        // never shows on without it.
        updateLocationLabel()
    }

    private fun onLocationDenied() {
        // The label is refreshed first, but updateLocationLabel already clears the flag when the
        // permission is missing, so both end up off.
        updateLocationLabel()
        prefs!!.savePhotoVideoLocation = false
    }

    /**
     * Each switch gets its stored state before its listener is attached, so the initial isChecked
     * assignment does not write back to prefs.
     */
    fun setupSwitches() {
        binding.checkSound?.isChecked = prefs!!.sound
        binding.checkSound?.setOnCheckedChangeListener { view, isChecked ->
            onSoundSwitchChanged(view, isChecked)
        }
        binding.checkVolume?.isChecked = prefs!!.volumeButtonsAsShutter
        binding.checkVolume?.setOnCheckedChangeListener { view, isChecked ->
            onVolumeShutterSwitchChanged(view, isChecked)
        }
        binding.checkFlip?.isChecked = prefs!!.flipPhotos
        binding.checkFlip?.setOnCheckedChangeListener { view, isChecked ->
            onFlipSwitchChanged(view, isChecked)
        }
    }

    private fun onSoundSwitchChanged(view: SwitchButton?, isChecked: Boolean) {
        prefs!!.sound = isChecked
    }

    private fun onVolumeShutterSwitchChanged(view: SwitchButton?, isChecked: Boolean) {
        prefs!!.volumeButtonsAsShutter = isChecked
    }

    private fun onFlipSwitchChanged(view: SwitchButton?, isChecked: Boolean) {
        prefs!!.flipPhotos = isChecked
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        _binding = FragmentSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first: every setup call below reads prefs.
        prefs = FileUtils.getDatabase(requireActivity())
        hideAdViewsIfPro()
        setupClickListeners()
        setupSwitches()
        setupPercentButton()
        setupCaptureModeRow()
        setupBilling()
        applyInsetsListener()
        updateAdLayouts()
        // A second getDatabase read is used for the check; the banner loads only when purchased is
        // true and a connection exists, otherwise the ad label, container and bottom spacer are
        // hidden.
        if (
            FileUtils.getDatabase(requireActivity()).purchased &&
            binding.privacyApp?.hasNetworkConnection() == true
        ) {
            loadBannerAd()
        } else {
            binding.tv?.gone()
            binding.layoutAds?.gone()
            binding.viewBottom?.gone()
        }
        setupLocationRow()

        // Back press handler
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            handleBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reset on each return; ad clicks and the reward flow set it true.
        AppFlags.trialMode = false
        // Once the user has rated, the rate row stays hidden.
        if (prefs!!.rateApp == true) {
            binding.rate?.gone()
        }
        // One-shot: the purchase panel is shown once and the flag is cleared so the next resume
        // does not reopen it.
        if (AppFlags.betaFeatures) {
            binding.rlIap?.show()
            AppFlags.betaFeatures = false
        }
    }

    fun hideAdViewsIfPro() {
        // The more-app and remove-ads rows are hidden when purchased is false.
        if (!prefs!!.purchased) {
            binding.moreApp?.gone()
            binding.iapClick?.gone()
        }
    }

    fun setupClickListeners() {
        // remove ads panel
        binding.iapClick?.setOnDebouncedClickListener(500L) {
            // The purchase panel opens only while purchased is true.
            if (prefs!!.purchased) {
                binding.rlIap?.show()
            }
        }

        //rate
        binding.rate.setOnDebouncedClickListener(200L) {
            rateApp()
        }

        // back
        binding.back?.setSubtleScaleListener(500L) {
            dismissAndNavigateUp()
        }

        //other app
        binding.moreApp?.setOnDebouncedClickListener(500L) {
            showDeveloperDialog()
        }

        // share app
        binding.share?.setOnClickListener {
            onShareClicked(it)
        }

        // Opens the same store dialog as the more-app row.
        binding.rate3?.setOnClickListener {
            showDeveloperDialog()
        }

        // feedback
        binding.rate2?.setOnClickListener {
            // Passes "Pro Version" as the message when purchased is false, an empty string
            // otherwise.
            showProStatus(it)
        }

        //policy
        binding.rlPolicy?.setOnClickListener {
            showPrivacyPanel(it)
        }

        // Closes only the privacy panel; the screen stays.
        binding.backPrivacy.setOnDebouncedClickListener(500L) {
            hidePrivacyPanel()
        }
    }

    /**
     * Lifts the bottom spacer above the navigation bar and any display cutout.
     */
    private fun applyInsetsListener() {
        activity?.let { act ->
            ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { _, windowInsets ->
                val cutoutBottom = windowInsets.displayCutout?.safeInsetBottom ?: 0
                val viewBottom = binding.viewBottom
                val params = viewBottom.layoutParams as ViewGroup.MarginLayoutParams
                // Example: no cutout and a 126 px navigation bar give a 131 px bottom margin.
                params.bottomMargin = cutoutBottom + act.navigationBarHeight + 5
                viewBottom.layoutParams = params
                // Consuming the insets stops them being passed on to child views.
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    /**
     * Sizes the container to the adaptive banner before loading so the layout does not jump, and
     * adds the AdView to it only in onAdLoaded.
     */
    private fun loadBannerAd() {
        activity?.let { act ->
            bannerAdView = AdView(act).apply {
                setBackgroundColor(Color.BLACK)
            }

            bannerAdView!!.setAdSize(adSize)
            val extras = Bundle().apply {
                // Extras passed to the AdMob adapter with the request.
                putString("collapsible", "bottom")
            }
            binding.layoutAds?.let { container ->
                val params = container.layoutParams
                params.width = adSize.getWidthInPixels(container.context)
                params.height = adSize.getHeightInPixels(container.context)
                container.layoutParams = params
            }

            bannerAdView!!.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
            val request = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
            bannerAdView!!.loadAd(request)
            bannerAdView!!.adListener = object : AdListener() {
                override fun onAdClicked() {
                    // Marks that the user left through an ad; onResume clears it.
                    AppFlags.trialMode = true
                }

                override fun onAdClosed() {}

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // The view may already be destroyed, so each view is reached through _binding.
                    _binding?.tv?.hide()
                    _binding?.layoutAds?.hide()
                    _binding?.viewBottom?.hide()
                }

                override fun onAdImpression() {}

                override fun onAdLoaded() {
                    // Any previous child is removed so only one banner sits in the container.
                    _binding?.layoutAds?.removeAllViews()
                    _binding?.layoutAds?.addView(bannerAdView)
                }

                override fun onAdOpened() {}
            }
        }
    }

    /**
     * Computes an anchored adaptive banner size from the container width in dp. Before layout the
     * container width is 0, so the screen width is used: 1080 px at density 2.75 gives 392 dp.
     */
    private val adSize: AdSize
        get() {
            val display = requireActivity().windowManager.defaultDisplay
            val outMetrics = DisplayMetrics().also { display.getMetrics(it) }
            val density = outMetrics.density
            var adWidthPixels = binding.layoutAds.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidth)
        }

    private fun showProStatus(view: View) {
        val msg = if (!prefs!!.purchased) "Pro Version" else ""
        FeedbackLauncher.launch(requireContext(), msg)
    }

    private fun showPrivacyPanel(view: View) {
        // Shows the privacy overlay; back press or backPrivacy hides it again.
        binding.privacyApp.visibility = View.VISIBLE
    }

    private fun hidePrivacyPanel() {
        binding.privacyApp?.visibility = View.GONE
    }

    /**
     * Back closes the privacy panel, then the purchase panel, and only leaves the screen when
     * neither is open.
     */
    private fun handleBackPressed() {
        // close the privacy panel or the purchase panel first
        if (binding.privacyApp?.visibility == View.VISIBLE) {
            binding.privacyApp?.visibility = View.GONE
        } else if (binding.rlIap?.visibility == View.VISIBLE) {
            binding.rlIap?.gone()
        } else {
            // Resets the reward state so a rewarded ad still loading is not shown after leaving.
            rewardPending = true
            AppFlags.debugLogging = false
            rewardedAd = null

            // The interstitial path needs both loadAd and purchased true. It waits 500 ms, then
            // navigateUpDelayed hides the interstitial and waits 110 ms more, so the pop happens
            // about 610 ms after back.
            if (FileUtils.getDatabase(requireContext()).loadAd && FileUtils.getDatabase(requireContext()).purchased) {
                (activity as MainActivity).showInterstitial()
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        navigateUpDelayed()
                    },
                    500L
                )
            } else {
                navigateUp()
            }
        }
    }

    private fun navigateUpDelayed() {
        (activity as? MainActivity)?.hideInterstitial()

        Handler(Looper.getMainLooper()).postDelayed({
            navigateUp()
        }, 110L)
    }

    private fun navigateUp() {
        // A second back within the transition queues a second pop: only one made on this screen
        // runs.
        if (isAdded && findNavController().currentDestination?.id == R.id.settingFragment) findNavController().popBackStack()
    }

    /**
     * Does nothing when the fragment is detached.
     */
    private fun rateApp() {
        context?.let {
            rateHelper.createDialog(it)
        }
    }

    private fun dismissAndNavigateUp() {
        // Same reward reset as the back path, but leaves at once without an interstitial.
        rewardPending = true
        AppFlags.debugLogging = false
        rewardedAd = null
        navigateUp()
    }

    private fun showDeveloperDialog() {
        activity?.let { act ->
            FeedbackLauncher(
                act,
                "Open Google Play to download app?",
                onConfirm = { openDeveloperPage(act, "Sample Publisher") })
        }
    }

    private fun openPurchase() {
        (activity as MainActivity).buyRemoveAds()
    }

    private fun onPurchasesLoaded(iapModels: List<IapModel>?) {
        // Prices are read from the connector's own list, not from the argument, and cached in
        // AppFlags so setupBilling can show them at once next time. A missing inAppDetails yields
        // the text "null".
        for (model in IapConnectorV2.A()) {
            if (model.productId == "removead") {
                AppFlags.primaryEndpoint =
                    model.inAppDetails?.prettyPriceShow.toString()
            }
            if (model.productId == "removeadnosale") {
                AppFlags.secondaryEndpoint =
                    model.inAppDetails?.prettyPriceShow.toString()
            }
        }
        if (iapModels != null) {
            // Text is updated only for a non-null emission, on the view lifecycle scope so it is
            // dropped once the view is gone.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                _binding?.pricePiap?.text = AppFlags.primaryEndpoint
                _binding?.priceFake?.text = AppFlags.secondaryEndpoint
            }
        }
    }

    private fun showCaptureModePicker(view: View) {
        // Each item's id is the enum ordinal, so captureMode.ordinal preselects the current mode;
        // the enum itself is the item's value and is cast back in onCaptureModeSelected.
        val items = CaptureMode.values().mapIndexed { index, mode ->
            RadioItem(index, getString(mode.titleRes), mode)
        }
        activity?.let { act ->
            RadioGroupDialog(act, ArrayList(items), prefs!!.captureMode.ordinal) {
                onCaptureModeSelected(it)
            }
        }
    }

    private fun onCaptureModeSelected(selected: Any) {
        val mode = selected as CaptureMode
        prefs!!.captureMode = mode
        showCaptureModeName(mode)
    }

    /**
     * Locked only while unlockReward is false and purchased is true, so purchased false never
     * locks the picker.
     */
    private fun isLocked() = !prefs!!.unlockReward && prefs!!.purchased

    private fun showPercentPicker(view: View) {
        if (isLocked()) {
            // While locked the picker does not open; confirming the reward dialog loads a rewarded
            // ad if online.
            context?.showRewardDialog { loadRewardedIfOnline() }
            return
        }
        // Ids are the percentages themselves, 100 down to 50 in steps of 5, so the stored
        // photoQuality serves as the preselected id.
        val list = arrayListOf(
            RadioItem(100, "100%"),
            RadioItem(95, "95%"),
            RadioItem(90, "90%"),
            RadioItem(85, "85%"),
            RadioItem(80, "80%"),
            RadioItem(75, "75%"),
            RadioItem(70, "70%"),
            RadioItem(65, "65%"),
            RadioItem(60, "60%"),
            RadioItem(55, "55%"),
            RadioItem(50, "50%")
        )
        activity?.let { act ->
            RadioGroupDialog(act, list, prefs!!.photoQuality) {
                onPercentSelected(it)
            }
        }
    }

    private fun onPercentSelected(it: Any) {
        // The selection is stored unchanged as the quality percentage and shown with a percent
        // sign.
        prefs!!.photoQuality = it as Int
        showPercent(it)
    }

    private fun loadRewardedIfOnline() {
        // Connectivity is checked through the reward row's view.
        if (binding.rlReward?.hasNetworkConnection() == true) {
            loadRewardedAd()
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * AppFlags.debugLogging acts as an in-flight guard: a second call while a load is running
     * returns early. Failure, timeout without a reward, dismissal, back press and
     * dismissAndNavigateUp release it. rewardPending is cleared here so a load that finishes later
     * can still be shown.
     */
    fun loadRewardedAd() {
        AppFlags.trialMode = true
        rewardPending = false
        if (AppFlags.debugLogging) return
        AppFlags.debugLogging = true

        // give up waiting for the ad after 12 seconds
        Handler(Looper.getMainLooper()).postDelayed({ onRewardTimeout() }, 12000L)
        // The 12 s timeout above is posted before any load starts.
        val adRequest = AdRequest.Builder().build()

        context?.let { ctx ->
            showProgressDialog()

            RewardedAd.load(
                ctx,
                "YOUR_REWARDED_AD_UNIT_ID",
                adRequest,
                object : RewardedAdLoadCallback() {

                    // Releases the in-flight guard so the user can retry.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        rewardedAd = null
                        dismissProgressDialog()
                        AppFlags.debugLogging = false
                    }

                    override fun onAdLoaded(ad: RewardedAd) {
                        rewardedAd = ad

                        rewardedAd?.fullScreenContentCallback =
                            object : FullScreenContentCallback() {

                                override fun onAdClicked() {
                                    AppFlags.trialMode = true
                                }

                                // A dismissal releases the guard, as the 12 s timeout may already
                                // have passed while the ad was shown.
                                override fun onAdDismissedFullScreenContent() {
                                    rewardedAd = null
                                    rewardEarned = false
                                    AppFlags.debugLogging = false
                                }

                                override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                                    // Only the reference is dropped here.
                                    rewardedAd = null
                                }

                                // Both impression and show mark the reward earned so the timeout
                                // does not release the guard while the ad is up; the dialog may
                                // already be gone, so errors are ignored.
                                override fun onAdImpression() {
                                    AppFlags.trialMode = true
                                    rewardEarned = true
                                    try {
                                        dismissProgressDialog()
                                    } catch (e: Exception) {
                                    }
                                }

                                override fun onAdShowedFullScreenContent() {
                                    AppFlags.trialMode = true
                                    rewardEarned = true
                                    try {
                                        dismissProgressDialog()
                                    } catch (e: Exception) {
                                    }
                                }
                            }

                        // Shown only if nothing cancelled the request while loading.
                        if (!rewardPending) {
                            val loadedAd = rewardedAd
                            val activity = activity
                            if (loadedAd != null && activity != null) {
                                loadedAd.show(activity) {
                                    // The reward unlocks the picker, hides the reward row and
                                    // stores the time that updateAdLayouts measures the three-day
                                    // expiry from.
                                    prefs!!.unlockReward = true
                                    binding.rlReward?.gone()
                                    prefs!!.timeUnlockReward = System.currentTimeMillis()

                                    FeedbackLauncher(
                                        requireActivity(),
                                        getString(R.string.congratulations_you_have_unlocked_the_deep_purple_theme),
                                        onConfirm = {})
                                }
                                return
                            }
                            // Reached when the ad reference or activity is gone.
                            Toast.makeText(activity, "An error occurred", Toast.LENGTH_LONG).show()
                        }
                    }

                }
            )

        }
    }

    fun setupBilling() {
        // Cached prices are shown at once and replaced when the connector reports its products.
        binding.btnBuy.setPressScaleListener { openPurchase() }
        binding.pricePiap?.text = AppFlags.primaryEndpoint
        binding.priceFake?.text = AppFlags.secondaryEndpoint

        val connector = IapConnectorV2
        connector.p(iapListener)
        val models = connector.G()
        // Observed with the view lifecycle, so updates stop when the view is destroyed.
        models.observe(viewLifecycleOwner) { given0 ->
            this.onPurchasesLoaded(
                given0
            )
        }
    }

    fun setupPercentButton() {
        // The row shows the stored quality before the picker is ever opened.
        showPercent(prefs!!.photoQuality)
        binding.rlQuality.setOnClickListener { showPercentPicker(it) }
    }

    fun setupCaptureModeRow() {
        showCaptureModeName(prefs!!.captureMode)
        binding.settingsCaptureModeHolder.setOnClickListener { showCaptureModePicker(it) }
    }

    fun setupLocationRow() {
        // The row is hidden when isLocationHidden returns true.
        binding.rlLocation?.setVisible(!isLocationHidden())
        updateLocationLabel()
        // Each tap asks for the permission again; the value toggles only on a grant.
        binding.rlLocation.setOnDebouncedClickListener(300L) {
            requestLocationPermission()
        }
    }

    /**
     * Forces the flag off without the permission, then shows on or off. Any exception, such as
     * binding access after the view is destroyed, is swallowed.
     */
    fun updateLocationLabel() {
        try {
            val ctx = context
            if (ctx != null && !hasLocationPermission(ctx)) {
                prefs!!.savePhotoVideoLocation = false
            }
            if (prefs!!.savePhotoVideoLocation) {
                binding.tvLocation.text = getString(R.string.on)
            } else {
                binding.tvLocation.text = getString(R.string.off)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Order matters: an expired unlock is cleared first, purchased false then forces it back on,
     * and the reward row is hidden only when the final value is true.
     */
    fun updateAdLayouts() {
        if (isRewardExpired(prefs!!.timeUnlockReward)) {
            prefs!!.unlockReward = false
        }

        if (!prefs!!.purchased) {
            prefs!!.unlockReward = true
        }
        if (prefs!!.unlockReward) {
            binding.rlReward?.gone()
        }
    }

    /**
     * 3 days in milliseconds: 24 × 60 × 60 × 1000 × 3 = 259,200,000.
     */
    private val threeDays = 24 * 60 * 60 * 1000L * 3

    /**
     * Example: a reward stored exactly 259,200,000 ms ago counts as expired; a stored time of 0 is
     * always expired.
     */
    fun isRewardExpired(savedTime: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val delta = currentTime - savedTime
        return delta >= threeDays
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rewardedAd = null
        // The banner is destroyed with the view, and the binding is dropped so late callbacks see
        // null.
        bannerAdView?.destroy()
        _binding = null
    }

    fun dismissProgressDialog() {
        // Dismissing a dialog that is not showing is skipped.
        progressDialog?.let { if (it.isShowing) it.dismiss() }
    }

    /**
     * Builds a new non-cancelable dialog on each call with a transparent window, and schedules its
     * own dismissal after 12 s so it cannot stay up if no ad callback arrives.
     */
    fun showProgressDialog() {
        val layout = LayoutInflater.from(context).inflate(R.layout.progress_dialog_view, null)
        val dialog = AlertDialog.Builder(context).setView(layout).setCancelable(false).create()
        progressDialog = dialog

        if (dialog != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (!dialog.isShowing) {
                Handler(Looper.getMainLooper()).postDelayed({
                    dismissDialogIfShowing(dialog)
                }, 12000L)
                dialog.show()
            }
        }
    }

    /**
     * Fires 12 s after loadRewardedAd. Without a reward it cancels the pending show and releases
     * the guard; with one, the guard stays until dismissal.
     */
    private fun onRewardTimeout() {
        if (!rewardEarned) {
            rewardPending = true
            AppFlags.debugLogging = false
        }
        try {
            dismissProgressDialog()
        } catch (exception: Exception) {
        }
    }

    /**
     * Relaunches the app's launch activity with CLEAR_TOP and CLEAR_TASK, then finishes the
     * current activity.
     */
    fun restartApp() {
        var intent: Intent? = null
        val packageName = activity?.packageName
        if (packageName != null) {
            intent = activity?.packageManager?.getLaunchIntentForPackage(packageName)
        }
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity?.startActivity(intent)
        activity?.finish()
    }

    fun shareApp(context: Context) {
        // The store link uses the application's package name.
        val appLink =
            "https://play.google.com/store/apps/details?id=" + context.applicationContext!!.packageName
        val appName = context.getString(R.string.app_name)
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName)
        val shareMessage = "Download app " + appName + ": " + appLink
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        context.startActivity(
            Intent.createChooser(
                sendIntent,
                context.getString(R.string.share_via)
            )
        )
    }

    private fun onShareClicked(view: View) {
        (activity as MainActivity).onShareApp()
        context?.let { shareApp(it) }
    }

    fun showPercent(percent: Int) {
        binding.tvPhotoQuality.text = "$percent%"
    }

    fun showCaptureModeName(mode: CaptureMode) {
        binding.settingsCaptureMode.text = getString(mode.titleRes)
    }

    /**
     * Fetches the analytics instance on each call and logs the event with no parameters; failures
     * are ignored.
     */
    fun logEvent(eventName: String) {
        try {
            analytics = activity?.let { FirebaseAnalytics.getInstance(it) }
            analytics?.logEvent(eventName, Bundle.EMPTY)
        } catch (e: Exception) {
        }
    }

    private fun dismissDialogIfShowing(dialog: Dialog) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun openDeveloperPage(activity: Activity, idDeveloper: String) {
        // Builds a market search URI for the given publisher name.
        val uri = Uri.parse("market://search?q=pub:$idDeveloper")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            activity.startActivity(goToMarket)
        } catch (ignored: ActivityNotFoundException) {
        }
    }
}
