/*
 * Drives the full app under Robolectric through the settings screen, the exit screen and the
 * camera's self-timer, asserting on stored preferences, started intents, dialogs, toasts and view
 * visibility. Each test starts the main activity with AppStart.start, finds the current screen as
 * the primary fragment of the navigation host, and works it with simulated touches or clicks,
 * idling the main looper around each action so delayed handlers and transitions run. Purchases,
 * network state, permissions and process exit are faked through the test billing store, the
 * Robolectric shadows and a temporary security manager. The billing store and the premium flag are
 * process-wide, so they are reset after every test.
 */
package settings

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.SoundPool
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.camera.AppFlags
import app.binding.CameraFragmentBinding
import app.camera.RateDialog
import app.resources.BeepStringIds
import app.resources.StringIds
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingTestStore
import com.android.billingclient.api.ProductDetails
import com.suke.widget.SwitchButton
import com.velmelix.icamera.cameraios.iphonecamera.AppStart
import com.velmelix.icamera.cameraios.iphonecamera.MainActivity
import com.velmelix.icamera.cameraios.iphonecamera.R
import com.velmelix.icamera.cameraios.iphonecamera.ui.CameraFragment
import com.velmelix.icamera.cameraios.iphonecamera.ui.ExitFragment
import com.velmelix.icamera.cameraios.iphonecamera.ui.SettingFragment
import enums.CaptureMode
import media.util.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.security.Permission
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsExitTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The app's own settings store, read live on each access so assertions see what the screens
     * wrote.
     */
    private val prefs get() = FileUtils.getDatabase(app)
    private lateinit var activity: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    /** The process-wide state a purchase leaves behind, so later tests start unpaid. */
    @After
    fun unpaid() {
        BillingTestStore.reset()
        AppFlags.premiumUnlocked = false
    }

    /**
     * Advances the main looper clock by ms, one second by default, running every delayed task that
     * falls due.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start() {
        controller = AppStart.start()
        activity = controller.get()
        // Lets startup work and the first navigation settle before the test looks for a screen.
        idle()
    }

    private fun screen(): Fragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The screen shown is the primary navigation fragment of the nav host; the test fails here
        // when none is set.
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Looks the id up in the current screen's view, so the result changes after each navigation.
     */
    private fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)

    /** A finger down and up inside the view, as the press-scale listeners want. */
    private fun press(id: Int, root: View = screen().requireView()) {
        val v = root.findViewById<View>(id)
        // Idling first lets pending transitions finish so the view is attached before the events
        // reach it.
        idle()
        val now = SystemClock.uptimeMillis()
        // Both events share one timestamp and sit at (1, 1), inside any laid-out view, so the pair
        // counts as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    private fun click(id: Int, root: View = screen().requireView()) {
        idle()
        root.findViewById<View>(id).performClick()
        idle()
    }

    private fun openSettings(): SettingFragment {
        start()
        // The settings icon reacts to touch, so it is pressed rather than clicked.
        press(R.id.ivSetting)
        return screen() as SettingFragment
    }

    private fun openExit(): ExitFragment {
        start()
        // Back on the camera screen leads to the exit screen.
        back()
        return screen() as ExitFragment
    }

    private fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /** A connected network of the type name hasNetworkConnection looks for (the host reports none). */
    private fun online() {
        val info = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED
        )
        ReflectionHelpers.setField(info, "mTypeName", "MOBILE")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info)
    }

    /**
     * Each call takes the next started intent from the shadow queue, so it returns each launch
     * only once.
     */
    private fun startedIntent(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Dialog buttons live in the dialog window, not in the screen, so they are looked up from its
     * decor view.
     */
    private fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun switchesAreStoredForTheCamera() {
        openSettings()
        // Each switch is flipped once without animation; the stored results show that sound and
        // volume-key shutter end on and flip ends off.
        for (id in listOf(R.id.check_sound, R.id.check_volume, R.id.check_flip)) view<SwitchButton>(id).toggle(false)
        assertTrue(prefs.sound)
        assertTrue(prefs.volumeButtonsAsShutter)
        assertFalse(prefs.flipPhotos)
    }

    @Test
    fun photoQualityStaysLockedWhenTheRewardedAdHasNoFill() {
        openSettings()
        // The network must be up, or the reward path stops at the offline toast instead of trying
        // the ad.
        online()
        click(R.id.rlQuality)
        press(R.id.tvOkReward, dialogView())
        assertTrue(AppFlags.trialMode)
        assertFalse(AppFlags.debugLogging)
        // With no ad fill the reward is never granted, so the quality setting stays locked.
        assertFalse(prefs.unlockReward)
        click(R.id.rlQuality)
        // Tapping quality again offers the reward dialog once more instead of the picker.
        assertTrue(dialogView().findViewById<View>(R.id.tvOkReward).isShown)
        // The quality stays at its 80% value.
        assertEquals("80%", view<TextView>(R.id.tvPhotoQuality).text.toString())
    }

    @Test
    fun captureModePickerStoresAndShowsTheMode() {
        openSettings()
        click(R.id.settings_capture_mode_holder)
        // Item 1 in the picker is MAXIMIZE_QUALITY, and the row label follows the stored mode.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        assertEquals(CaptureMode.MAXIMIZE_QUALITY, prefs.captureMode)
        assertEquals(app.getString(StringIds.maximize_quality), view<TextView>(R.id.settings_capture_mode).text.toString())
    }

    @Test
    fun locationRowFollowsThePermissionAnswer() {
        openSettings()
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        click(R.id.rlLocation)
        val request = shadowOf(activity).lastRequestedPermission
        // The denied answer is fed back with the request code and permissions that the screen
        // asked for.
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        idle()
        assertFalse(prefs.savePhotoVideoLocation)
        assertEquals(app.getString(StringIds.off), view<TextView>(R.id.tvLocation).text.toString())

        // Once fine location is granted, a tap turns the row on directly with no permission answer
        // needed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        click(R.id.rlLocation)
        assertTrue(prefs.savePhotoVideoLocation)
        assertEquals(app.getString(StringIds.on), view<TextView>(R.id.tvLocation).text.toString())
    }

    @Test
    fun rateDialogSendsFiveStarsToTheStoreAndFewerToFeedback() {
        openSettings()
        click(R.id.rate)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RateDialog.RateDialogWindow)
        press(R.id.two_star_dl, dialogView())
        // Two stars then yes opens a SENDTO feedback intent instead of the store.
        press(R.id.btn_yes_dl, dialogView())
        assertEquals(Intent.ACTION_SENDTO, startedIntent().action)
        click(R.id.rate)
        press(R.id.five_star_dl, dialogView())
        press(R.id.btn_yes_dl, dialogView())
        // Five stars then yes opens the store details page for this package and records that the
        // app was rated.
        assertEquals("market://details?id=" + app.packageName, startedIntent().dataString)
        assertEquals(true, prefs.rateApp)

        back()
        press(R.id.ivSetting)
        // After rating, reopening settings hides the rate row.
        assertEquals(View.GONE, view<View>(R.id.rate).visibility)
    }

    @Test
    fun shareMoreAppsFeedbackPrivacyAndBack() {
        openSettings()
        click(R.id.share)
        val chooser = startedIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share opens a chooser wrapping an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)

        click(R.id.more_app)
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()
        // More apps asks for confirmation first and opens the store search only after the positive
        // button.
        assertEquals("market://search?q=pub:Sample Publisher", startedIntent().dataString)

        click(R.id.rate2)
        assertEquals(Intent.ACTION_SENDTO, startedIntent().action)

        click(R.id.rlPolicy)
        assertEquals(View.VISIBLE, view<View>(R.id.privacy_app).visibility)
        click(R.id.back_privacy)
        // The privacy panel is shown and hidden in place without leaving the settings screen.
        assertEquals(View.GONE, view<View>(R.id.privacy_app).visibility)

        back()
        // Back from settings returns to the camera destination of the nav graph.
        assertEquals(R.id.cameraFragment, (screen().parentFragment as NavHostFragment).navController.currentDestination!!.id)
    }

    @Test
    fun exitScreenFiveStarsGoToTheStoreWhenTheReviewFails() {
        openExit()
        press(R.id.btn_yes22)
        // Pressing yes with no star chosen only shows a toast.
        assertEquals(app.getString(StringIds.no_star), ShadowToast.getTextOfLatestToast())
        press(R.id.five_star)
        press(R.id.btn_yes22)
        idle()
        assertEquals(true, prefs.rateApp)
        assertEquals("market://details?id=" + app.packageName, startedIntent().dataString)
        // With five stars and the in-app review failing, the store page opens and the exit row is
        // shown.
        assertEquals(View.VISIBLE, view<View>(R.id.ll_exit).visibility)
    }

    @Test
    fun exitScreenFewerStarsThankAndFinish() {
        openExit()
        press(R.id.three_star)
        press(R.id.btn_yes22)
        // Fewer than five stars shows a thank-you toast and finishes the activity.
        assertEquals(app.getString(StringIds.rate_4start), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backTwiceOrAClosedActivityWithinTheAdTransitionIsSafe() {
        openSettings()
        prefs.loadAd = true // consent given: each way out shows the interstitial first
        // Both back presses are queued before the looper runs, so the second lands during the
        // first transition.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Two quick presses from settings stop at the camera instead of going past it.
        assertTrue(screen() is CameraFragment)
        back()
        assertTrue(screen() is ExitFragment) // the camera stayed below
        view<View>(R.id.rl_gomain).performClick()
        // Leaving the exit screen and destroying the activity before the transition runs must not
        // throw; reaching the end is the assertion.
        controller.pause().stop().destroy()
        idle()
    }

    @Test
    fun exitScreenLeadsToCameraSettingsAndTheProPanel() {
        openExit()
        // The exit screen leads to the camera, settings and the purchase panel, and back from each
        // returns along the stack.
        click(R.id.rl_gomain)
        assertTrue(screen() is CameraFragment)
        back()
        click(R.id.rl_go_st)
        assertTrue(screen() is SettingFragment)
        back()
        assertTrue(screen() is CameraFragment)
        back()
        click(R.id.rl_rate_pro)
        assertEquals(View.VISIBLE, view<View>(R.id.rlIap).visibility)
    }

    @Test
    fun photoQualityPickerOpensOnlyOnceTheRemoveAdsPurchaseLands() {
        BillingTestStore.reset()
        BillingTestStore.addProduct(ProductDetails(
            "removead", BillingClient.ProductType.INAPP, "removead", "Remove ads",
            ProductDetails.OneTimePurchaseOfferDetails("1,19 €", 1_190_000, "EUR"), null
        ))
        openSettings()
        // With a store product present, buying first marks purchased, and the purchase arriving
        // from the store finishes the activity to restart it.
        click(R.id.iap_click)
        press(R.id.btn_buy)
        assertTrue(prefs.purchased)
        BillingTestStore.setPurchase("removead")
        idle()
        assertFalse(prefs.purchased)
        assertTrue(activity.isFinishing)

        // The restart is rebuilt from the intent the finishing activity started, and the
        // permission prompt is answered so the camera screen appears.
        activity = Robolectric.buildActivity(MainActivity::class.java, startedIntent()).setup().get()
        AppStart.answerPermissions(activity, true)
        press(R.id.ivSetting)
        click(R.id.rlQuality)
        // Item 2 in the picker is 90%, now reachable without the reward dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        idle()
        assertEquals(90, prefs.photoQuality)
        assertEquals("90%", view<TextView>(R.id.tvPhotoQuality).text.toString())
    }

    @Test
    fun rewardUnlockLapsesAfterThreeDays() {
        // Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259_200_000.
        val threeDays = 3 * 24 * 60 * 60 * 1000L
        prefs.unlockReward = true
        prefs.timeUnlockReward = System.currentTimeMillis() - threeDays
        val settings = openSettings()
        // An unlock stamped exactly three days ago is cleared as soon as settings opens.
        assertFalse(prefs.unlockReward)
        // A stamp one minute newer than three days ago, 2 days 23 h 59 min old, is not yet
        // expired.
        assertFalse(settings.isRewardExpired(System.currentTimeMillis() - threeDays + 60_000))
        click(R.id.rlQuality)
        assertTrue(dialogView().findViewById<View>(R.id.tvOkReward).isShown)
    }

    @Test
    fun rewardedUnlockOfflineShowsNoInternet() {
        openSettings()
        // With no networks, the reward path stops at the offline toast before any ad is requested.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        click(R.id.rlQuality)
        press(R.id.tvOkReward, dialogView())
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exitButtonAndBackEndTheProcess() {
        // A rated app shows the exit row at once instead of the stars.
        prefs.rateApp = true
        openExit()
        assertEquals(View.VISIBLE, view<View>(R.id.ll_exit).visibility)
        // The security manager turns System.exit into a SecurityException carrying the status, so
        // the test JVM keeps running; every other permission check is allowed.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            assertThrows(SecurityException::class.java) { press(R.id.btn_yes2) }
            assertThrows(SecurityException::class.java) { back() }
        } finally {
            System.setSecurityManager(null)
        }
    }

    @Test
    fun exitBannerWaitsForTheSecondLaunch() {
        online()
        // On the first launch the exit screen makes no banner.
        assertNull(openExit().getAdView())
        // A second activity from the same intent counts as the second launch.
        activity = Robolectric.buildActivity(MainActivity::class.java, activity.intent).setup().get()
        AppStart.answerPermissions(activity, true)
        back()
        assertEquals(2, prefs.getLaunchCount())
        val banner = (screen() as ExitFragment).getAdView()!!
        // The banner exists, but with no fill its container stays hidden.
        assertEquals(View.GONE, view<View>(R.id.layoutAds).visibility)
        click(R.id.rl_gomain)
        // Leaving the screen clears the banner's listener.
        assertNull(banner.adListener) // left with the screen
    }

    @Test
    fun settingsBannerWithNoFillFallsBackToHiddenAdRows() {
        online()
        openSettings()
        idle()
        // The ad row keeps its reserved height while every ad-related row is hidden.
        assertTrue(view<View>(R.id.layoutAds).layoutParams.height > 0)
        for (id in listOf(R.id.tv, R.id.layoutAds, R.id.viewBottom)) assertEquals(View.GONE, view<View>(id).visibility)
        val labels = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, activity.getString(R.string.advertisement), View.FIND_VIEWS_WITH_TEXT) }
        // No advertisement label is left visible anywhere in the window.
        assertTrue(labels.none { it.isShown })
    }

    @Test
    fun removeAdsPanelWithNoStoreProductShowsDefaultPricesAndStaysLocked() {
        openSettings()
        click(R.id.iap_click)
        assertEquals(View.VISIBLE, view<View>(R.id.rlIap).visibility)
        // With no store product, the panel shows its built-in prices.
        assertEquals("1,19$", view<TextView>(R.id.price_piap).text.toString())
        assertEquals("3,2$", view<TextView>(R.id.price_fake).text.toString())
        press(R.id.btn_buy)
        assertTrue(prefs.purchased)
        // Pressing buy sets the stored purchased flag but unlocks nothing and does not restart the
        // activity.
        assertFalse(AppFlags.premiumUnlocked)
        assertFalse(activity.isFinishing)
    }

    /** Runs the camera's 3-second self-timer and tells whether its countdown beep played. */
    private fun countdownBeeped(): Boolean {
        val ui = CameraFragmentBinding.bind(screen().requireView())
        // Opens the menu, turns the timer on, picks 3 s and presses the shutter, clicking views
        // that have click listeners and touching the ones that react to touch.
        for (v in listOf(ui.viewMenu, ui.timerOn, ui.timerMenu.timer3s, ui.shutter)) {
            idle()
            if (v.hasOnClickListeners()) v.performClick() else press(v.id)
        }
        // Four seconds of looper time lets the three-second countdown run out.
        idle(4000)
        // The beeper and its SoundPool are private, so they are read by reflection to ask the
        // shadow which sound was played.
        val beeper = ReflectionHelpers.getField<Any>(screen(), "countdownBeeper")
        val pool = ReflectionHelpers.getField<SoundPool>(beeper, "soundPool")
        return shadowOf(pool).wasResourcePlayed(BeepStringIds.beep_2_secs)
    }

    @Test
    fun soundSwitchTurnsTheSelfTimerBeepOnAndOff() {
        start()
        // With the default settings the countdown stays silent.
        assertFalse(countdownBeeped())
        press(R.id.ivSetting)
        view<SwitchButton>(R.id.check_sound).toggle(false)
        back()
        // After flipping the sound switch in settings, the same countdown plays its beep.
        assertTrue(countdownBeeped())
    }

    @Test
    fun proButtonOpensTheRateDialogWhenNotPurchased() {
        prefs.purchased = false
        openExit()
        click(R.id.rl_rate_pro)
        // Without a purchase the pro button opens the rate dialog and stays on the exit screen.
        assertTrue(ShadowDialog.getLatestDialog() is RateDialog.RateDialogWindow)
        assertTrue(screen() is ExitFragment)
    }
}
