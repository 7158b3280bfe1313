/*
 * Shows an exit screen that either asks the user for a one-to-five star rating or offers camera,
 * settings and exit choices, with an optional adaptive banner ad at the bottom. onViewCreated
 * wires the back button, window insets and click listeners, then either loads the banner or hides
 * the ad area, based on stored database flags, network state and launch count. onResume clears the
 * trial-mode flag and picks between the rating panel and the exit panel. Star taps set two
 * booleans that onRateClicked reads to choose between the in-app review flow, finishing the
 * activity, or asking the user to pick a star. Camera and settings navigation can show an
 * interstitial first, and the binding is only valid between onCreateView and onDestroyView, so
 * delayed and ad callbacks check view or _binding before touching it.
 */
package com.velmelix.icamera.cameraios.iphonecamera.ui

import android.content.ActivityNotFoundException
import android.content.Intent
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
import androidx.navigation.fragment.findNavController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.velmelix.icamera.cameraios.iphonecamera.MainActivity
import com.velmelix.icamera.cameraios.iphonecamera.R
import app.binding.ExitBinding
import app.camera.AppFlags
import app.camera.RateDialog
import app.camera.hasNetworkConnection
import app.camera.setOnDebouncedClickListener
import app.camera.setPressScaleListener
import utils.navigationBarHeight
import extensions.hide
import extensions.show
import media.util.FileUtils

class ExitFragment : Fragment() {


    /**
     * Set in onCreateView and cleared in onDestroyView, so views are not held after the fragment's
     * view is destroyed.
     */
    private var _binding: ExitBinding? = null
    /**
     * Throws if read while _binding is null, which is why the ad listener callbacks go through
     * _binding with safe calls instead.
     */
    private val binding get() = _binding!!
    /**
     * Created only in loadBannerAd and destroyed in onDestroyView; getAdView hands it to
     * onAdLoaded for insertion into layoutAds.
     */
    private var adView: AdView? = null
    /**
     * Set to true only by selectFiveStars; onRateClicked uses it to choose the review flow over
     * finishing the activity.
     */
    private var fiveStarsSelected = false
    /**
     * Becomes true on any star tap and is never set back to false in this class, so a selection
     * lasts for the fragment instance.
     */
    private var starSelected = false
    private val ratingDialog = RateDialog()


    /**
     * Recomputed on every access, turning the container width from pixels into dp for the adaptive
     * banner size.
     */
    private val adSize: AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = requireActivity().windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            // Before the first layout pass the container width is still 0, so the full screen
            // width is used instead.
            var adWidthPixels = binding.layoutAds.width.toFloat()

            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            // Truncates toward zero: a 1080 px screen at density 2.625 gives 411.43, which becomes
            // 411 dp.
            val adWidth = (adWidthPixels / density).toInt()

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidth)
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ExitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to this fragment's lifecycle, so the callback is active only while the fragment is
        // at least started; back ends the process instead of popping the back stack.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            exitAppOnBack()
        }
        setupWindowInsets()
        setupClickListeners()
        val activity = requireActivity()
        val goMain = binding.rlGoMain
        // The banner loads only when all four hold: the purchased flag is set, rlGoMain is
        // non-null, hasNetworkConnection on it returns true, and the launch count is above 1. In
        // every other case the ad label and container are hidden and bottomView takes their place.
        if(FileUtils.getDatabase(activity).purchased && goMain != null && goMain.hasNetworkConnection() && FileUtils.getDatabase(requireActivity()).getLaunchCount() > 1) {
            loadBannerAd()
        }
        else{
            binding.advertisementText?.let { it.hide() }
            binding.layoutAds?.let { it.hide() }
            binding.bottomView?.let { it.show() }
        }
    }

    /**
     * System.exit(0) ends the whole process without finishing the activity, the same as
     * exitFromBtnNo2 and exitFromBtnYes.
     */
    private fun exitAppOnBack() {
        System.exit(0)
    }


    /**
     * Returns early if the fragment is detached. The listener raises bottomView's bottom margin by
     * the display cutout inset plus navigationBarHeight plus 5; with no cutout and a bar height of
     * 48 the margin becomes 53.
     */
    private fun setupWindowInsets() {
        val hostActivity = activity ?: return
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { v, insets ->
            val cutoutBottom = insets.displayCutout?.safeInsetBottom ?: 0


            binding.bottomView?.let { target ->
                val params = target.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = cutoutBottom + hostActivity.navigationBarHeight + 5
                target.layoutParams = params
            }

            // Returning CONSUMED stops the insets from reaching rootLayout's children, so this
            // margin change is the only inset handling below it.
            WindowInsetsCompat.CONSUMED
        }
    }


    /**
     * rlGoMain leads to the camera, rlGoSt and rlRatePro to settings, btnYes2 submits the rating,
     * btnNo goes to the camera, and btnNo2 and btnYes end the process; every helper here is passed
     * 500.
     */
    private fun setupClickListeners() {
        binding.rlGoMain?.let {
            it.setOnDebouncedClickListener(500) { onCameraClicked() }
        }

        binding.rlGoSt?.let {
            it.setOnDebouncedClickListener(500) { onSettingsButtonClicked() }
        }

        binding.rlRatePro?.let {
            it.setOnDebouncedClickListener(500) { onSettingsClicked() }
        }

        binding.btnYes2.setPressScaleListener(500) { onRateClicked() }

        binding.btnNo?.setPressScaleListener(500) { navigateToCameraFromRate() }

        binding.btnNo2?.setPressScaleListener(500) { exitFromBtnNo2() }

       binding.btnYes?.setPressScaleListener(500) { exitFromBtnYes() }
    }


    /**
     * Called from updateRatingUi, so the star listeners are set again on each resume while the
     * rating panel is shown.
     */
    private fun setupStarButtons() {
        binding.oneStar?.setPressScaleListener(500) { selectOneStar() }
        binding.twoStar?.setPressScaleListener(500) { selectTwoStars() }
        binding.threeStar?.setPressScaleListener(500) { selectThreeStars() }
        binding.fourStar?.setPressScaleListener(500) { selectFourStars() }
        binding.fiveStar?.setPressScaleListener(500) { selectFiveStars() }

    }


    /**
     * Runs from onResume and after a five-star rating. The purchased flag only changes rateText;
     * while rateApp is false the rating panel is shown and its stars wired, otherwise the exit
     * panel replaces it.
     */
    private fun updateRatingUi() {
        val activity = activity ?: return
        if (FileUtils.getDatabase(activity).purchased) {
            binding.rateText.text = getString(R.string.ro_version)
        }
        if (FileUtils.getDatabase(activity).rateApp == false) {
            binding.llRate.visibility = View.VISIBLE
            binding.llExit.visibility = View.GONE
            setupStarButtons()
        } else {
            binding.llExit.visibility = View.VISIBLE
            binding.llRate.visibility = View.GONE
        }
    }


    /**
     * Each selectN method fills the first N stars with star_checked and the rest with ic_star_off,
     * and marks that a star was chosen.
     */
    private fun selectOneStar() {
        starSelected = true
        fiveStarsSelected = false

        binding?.oneStar?.setImageResource(R.drawable.star_checked)
        binding?.twoStar?.setImageResource(R.drawable.ic_star_off)
        binding?.threeStar?.setImageResource(R.drawable.ic_star_off)
        binding?.fourStar?.setImageResource(R.drawable.ic_star_off)
        binding?.fiveStar?.setImageResource(R.drawable.ic_star_off)
    }

    private fun selectTwoStars() {
        starSelected = true
        fiveStarsSelected = false

        binding?.oneStar?.setImageResource(R.drawable.star_checked)
        binding?.twoStar?.setImageResource(R.drawable.star_checked)
        binding?.threeStar?.setImageResource(R.drawable.ic_star_off)
        binding?.fourStar?.setImageResource(R.drawable.ic_star_off)
        binding?.fiveStar?.setImageResource(R.drawable.ic_star_off)
    }

    private fun selectThreeStars() {
        starSelected = true
        fiveStarsSelected = false

        binding?.oneStar?.setImageResource(R.drawable.star_checked)
        binding?.twoStar?.setImageResource(R.drawable.star_checked)
        binding?.threeStar?.setImageResource(R.drawable.star_checked)
        binding?.fourStar?.setImageResource(R.drawable.ic_star_off)
        binding?.fiveStar?.setImageResource(R.drawable.ic_star_off)
    }

    private fun selectFourStars() {
        starSelected = true
        fiveStarsSelected = false

        binding?.oneStar?.setImageResource(R.drawable.star_checked)
        binding?.twoStar?.setImageResource(R.drawable.star_checked)
        binding?.threeStar?.setImageResource(R.drawable.star_checked)
        binding?.fourStar?.setImageResource(R.drawable.star_checked)
        binding?.fiveStar?.setImageResource(R.drawable.ic_star_off)
    }

    /**
     * The only star method that sets fiveStarsSelected to true.
     */
    private fun selectFiveStars() {
        starSelected = true
        fiveStarsSelected = true

        binding?.oneStar?.setImageResource(R.drawable.star_checked)
        binding?.twoStar?.setImageResource(R.drawable.star_checked)
        binding?.threeStar?.setImageResource(R.drawable.star_checked)
        binding?.fourStar?.setImageResource(R.drawable.star_checked)
        binding?.fiveStar?.setImageResource(R.drawable.star_checked)
    }


    /**
     * With no star picked, only a toast is shown. Otherwise rateApp is stored as true, so later
     * resumes show the exit panel. Five stars starts the review flow and refreshes the panels at
     * once; one to four stars shows a toast and finishes the activity 400 ms later.
     */
    private fun onRateClicked() {
        val activity = activity ?: return
        if (starSelected) {
            FileUtils.getDatabase(activity).rateApp = true
            if (fiveStarsSelected) {
                requestReview()
                Toast.makeText(activity, activity.getString(R.string.rate_5start), Toast.LENGTH_LONG).show()
                updateRatingUi()
            } else {
                Toast.makeText(activity, activity.getString(R.string.rate_4start), Toast.LENGTH_LONG).show()
                // Handler() with no arguments uses the calling thread's looper, which is the main
                // thread here because this runs from a click. The captured activity is finished
                // even if the fragment detaches during the delay.
                Handler().postDelayed({
                    activity.finish()
                }, 400)
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_star), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Fetches ReviewInfo asynchronously; on success it launches the in-app review flow with an
     * empty completion listener, so the outcome is ignored, and on failure it opens the store
     * listing instead.
     */
    private fun requestReview() {
        val activity = activity ?: return
        val manager: ReviewManager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { }
            } else {
                openPlayStore()
            }
        }
    }

    /**
     * Tries the market: scheme first; if no app can handle it, ActivityNotFoundException triggers
     * a second attempt with the web URL.
     */
    private fun openPlayStore() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${activity?.packageName}")
                ).apply {
                    // NO_HISTORY keeps the store screen out of the history stack, and NEW_DOCUMENT
                    // together with MULTIPLE_TASK opens it in a separate task.
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                }
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=${activity?.packageName}")))
        }
    }

    /**
     * Without the purchased flag this only opens ratingDialog. Otherwise it enables beta features
     * and then follows the same interstitial-then-settings path as onSettingsButtonClicked.
     */
    private fun onSettingsClicked() {
        val activity = requireActivity()
        if (!FileUtils.getDatabase(activity).purchased) {
            context?.let { ratingDialog.createDialog(it) }
        } else {
            AppFlags.setBetaFeatures(true)

            val database = FileUtils.getDatabase(requireContext())
            if (database.loadAd && FileUtils.getDatabase(requireContext()).purchased) {
                // Start exit transition
                (this@ExitFragment.activity as MainActivity).showInterstitial()
                // Timing: the interstitial is hidden after 500 ms and navigation runs 110 ms after
                // that, 610 ms in total. The view check skips navigation if the view was destroyed
                // during the wait.
                Handler(Looper.getMainLooper()).postDelayed({
                    (this@ExitFragment.activity as? MainActivity)?.hideInterstitial()
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (view == null) return@postDelayed
                        // The double-bang throws if the controller has no current destination; the
                        // id check stops navigation when a queued tap runs after the screen has
                        // already moved on.
                        val currentDestId = findNavController().currentDestination!!.id
                        if (currentDestId == com.velmelix.icamera.cameraios.iphonecamera.R.id.exitFragment) {
                            findNavController()
                                .navigate(com.velmelix.icamera.cameraios.iphonecamera.R.id.action_exitFragment_to_settingFragment)
                        }
                    }, 110)
                }, 500)
            } else {
                // Navigation rejects an action that is not defined on the current destination, so
                // the id check keeps repeated taps from navigating twice.
                val currentDestId = findNavController().currentDestination!!.id
                if (currentDestId == com.velmelix.icamera.cameraios.iphonecamera.R.id.exitFragment) {
                    findNavController()
                        .navigate(com.velmelix.icamera.cameraios.iphonecamera.R.id.action_exitFragment_to_settingFragment)
                }
            }
        }
    }

    /**
     * Reached from btnNo on the rating panel, and goes straight to the camera without any
     * interstitial.
     */
    private fun navigateToCameraFromRate() {
        val currentDestId = findNavController().currentDestination!!.id
        if (currentDestId == com.velmelix.icamera.cameraios.iphonecamera.R.id.exitFragment) {
            findNavController().navigate(com.velmelix.icamera.cameraios.iphonecamera.R.id.action_exitFragment_to_cameraFragment)
        }
    }

    private fun exitFromBtnNo2() {
        System.exit(0)
    }

    private fun exitFromBtnYes() {
        System.exit(0)
    }

    /**
     * Same flow as onCameraClicked, but with the settings action as the target.
     */
    private fun onSettingsButtonClicked() {
        val database = FileUtils.getDatabase(requireContext())
        if (database.loadAd && FileUtils.getDatabase(requireContext()).purchased) {
            // Start exit transition
            (activity as MainActivity).showInterstitial()
            Handler(Looper.getMainLooper()).postDelayed({
                (activity as? MainActivity)?.hideInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    if (view == null) return@postDelayed
                    val currentDestId = findNavController().currentDestination!!.id
                    if (currentDestId == com.velmelix.icamera.cameraios.iphonecamera.R.id.exitFragment) {
                        findNavController()
                            .navigate(com.velmelix.icamera.cameraios.iphonecamera.R.id.action_exitFragment_to_settingFragment)
                    }
                }, 110)
            }, 500)
        } else {
            val currentDestId = findNavController().currentDestination!!.id
            if (currentDestId == com.velmelix.icamera.cameraios.iphonecamera.R.id.exitFragment) {
                findNavController().navigate(com.velmelix.icamera.cameraios.iphonecamera.R.id.action_exitFragment_to_settingFragment)
            }
        }
    }

    /**
     * When loadAd and the purchased flag are both set, the interstitial is shown first and
     * navigation waits 610 ms; otherwise it navigates at once.
     */
    private fun onCameraClicked() {
        val database = FileUtils.getDatabase(requireContext())
        if (database.loadAd && FileUtils.getDatabase(requireContext()).purchased) {
            // Start exit transition
            (activity as MainActivity).showInterstitial()
            Handler(Looper.getMainLooper()).postDelayed({
                (activity as? MainActivity)?.hideInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    if (view == null) return@postDelayed
                    val currentDestId = findNavController().currentDestination!!.id
                    if (currentDestId == com.velmelix.icamera.cameraios.iphonecamera.R.id.exitFragment) {
                        findNavController()
                            .navigate(com.velmelix.icamera.cameraios.iphonecamera.R.id.action_exitFragment_to_cameraFragment)
                    }
                }, 110)
            }, 500)
        } else {
            val currentDestId = findNavController().currentDestination!!.id
            if (currentDestId == com.velmelix.icamera.cameraios.iphonecamera.R.id.exitFragment) {
                findNavController().navigate(com.velmelix.icamera.cameraios.iphonecamera.R.id.action_exitFragment_to_cameraFragment)
            }
        }
    }

    /**
     * Creates the AdView, sizes layoutAds to the banner's pixel size and starts the load. The
     * AdView is only added to layoutAds in onAdLoaded, after any old children are removed; on
     * failure the ad label and container are hidden and bottomView is shown. The callbacks use
     * _binding with safe calls because they can arrive after onDestroyView.
     */
    private fun loadBannerAd() {
        val activity = activity ?: return
        adView = AdView(activity)
        adView!!.adSize = adSize
        binding.layoutAds?.apply {
            val layoutParams = layoutParams
            // getWidthInPixels turns the dp size back into pixels; for example, 411 dp at density
            // 2.625 is about 1079 px.
            layoutParams.width = adSize.getWidthInPixels(context)
            layoutParams.height = adSize.getHeightInPixels(context)
            this.layoutParams = layoutParams
        }

        adView!!.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        val adRequest = AdRequest.Builder().build()
        adView!!.let { adView ->
            adView.loadAd(adRequest)

            adView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    _binding?.layoutAds?.removeAllViews()
                    _binding?.layoutAds?.addView(getAdView())
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    _binding?.advertisementText?.let { it.hide() }
                    _binding?.layoutAds?.let { it.hide() }
                    _binding?.bottomView?.let { it.show() }
                }

                override fun onAdClosed() {
                    // No-op
                }

                override fun onAdOpened() {

                }

                override fun onAdImpression() {

                }

                // Trial mode set here stays on until onResume clears it when the user comes back
                // to this screen.
                override fun onAdClicked() {
                    AppFlags.setTrialMode(true)
                }
            })
        }
    }

    /**
     * Returns null until loadBannerAd has run.
     */
    fun getAdView(): AdView? {
        return adView
    }

    /**
     * The AdView is destroyed before the binding is cleared, while its container still exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adView?.destroy()
        _binding = null
    }

    /**
     * Runs each time the screen returns to the foreground, for example from the store, an ad or
     * the review flow, so the panel choice reflects the latest rateApp value.
     */
    override fun onResume() {
        super.onResume()
        AppFlags.setTrialMode(false)
        updateRatingUi()
    }

}
