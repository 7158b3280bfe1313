/*
 * Drives the gallery screens (ImageFragment and VideoFragment) from the camera screen of a started
 * app, with native graphics. Media comes either from the real shutter (shoot, record) or from
 * save, which writes a media store row, its bytes and the recent-list JSON. Background loads are
 * awaited by settle and assertSoon, which alternate between advancing the main looper and short
 * real sleeps. touch, cell and tapItem reach controls the way a user would. After each test,
 * SDK_INT is set back to 35, the provider's files are removed and Glide is torn down.
 */
package gallery

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.CameraFragmentBinding
import app.binding.ImageBinding
import app.binding.ItemImageGalleryBinding
import com.android.providers.media.MediaProvider
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.velmelix.icamera.cameraios.iphonecamera.AppStart
import com.velmelix.icamera.cameraios.iphonecamera.MainActivity
import com.velmelix.icamera.cameraios.iphonecamera.R
import com.velmelix.icamera.cameraios.iphonecamera.model.ImageLocal
import com.velmelix.icamera.cameraios.iphonecamera.ui.ImageFragment
import com.velmelix.icamera.cameraios.iphonecamera.ui.VideoFragment
import media.util.FileUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import utils.CountdownBeeper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {
    /**
     * A getter, so every use reads the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Mirrors the JSON list that save writes; each save rewrites the whole list in insertion
     * order.
     */
    private val recent = ArrayList<ImageLocal>()
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = AppStart.start().get()
    }

    @After
    fun clearStorage() {
        // One test lowers SDK_INT to 29; setting it back keeps later tests on level 35.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        MediaProvider.ROOT.deleteRecursively()
        Glide.tearDown() // a load still running would outlive this test's media store
    }

    /** Saves a photo or video as the camera does: a media store row, its bytes, an entry in the recent list. */
    private fun save(name: String, bytes: Int, video: Boolean = false, inRecent: Boolean = true): Uri {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
            put(MediaStore.MediaColumns.MIME_TYPE, if (video) "video/mp4" else "image/jpeg")
        }
        val uri = context.contentResolver.insert(
            if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        // Writes `bytes` zero bytes; only the size matters, as the All tab lists a 6000-byte file
        // but not a 5000-byte one.
        context.contentResolver.openOutputStream(uri)!!.use { it.write(ByteArray(bytes)) }
        if (inRecent) {
            // The last argument counts up from 1, so the first saved item gets 1 and the second
            // gets 2.
            recent.add(ImageLocal(ContentUris.parseId(uri).toInt(), 0, "", uri.toString(), uri.toString(), recent.size + 1L))
            FileUtils.getDatabase(context).listRecent = Gson().toJson(recent)
        }
        return uri
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the screens' background loads finish and post their results. */
    private fun settle(done: () -> Boolean) {
        // At most 100 rounds, each advancing one second of looper time and then sleeping 20 ms of
        // real time so background threads can post. That is about 2 s of real time at worst. If
        // done never becomes true it simply returns, and the caller's assertion then fails.
        repeat(100) { idle(); if (done()) return; Thread.sleep(20) }
    }

    private fun navHost() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    /**
     * The primary navigation fragment of the NavHostFragment's child manager is the screen
     * currently shown.
     */
    private fun current(): Fragment = navHost().childFragmentManager.primaryNavigationFragment!!
    private fun destination() = navHost().navController.currentDestination!!.id
    /**
     * Bound against whichever screen is current; the video screen's views are read through the
     * same binding.
     */
    private fun binding() = ImageBinding.bind(current().requireView())
    /**
     * Reads 0 while the list has no adapter yet.
     */
    private fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0

    /** A click, or a touch for the controls that listen to touches. */
    private fun touch(view: View) {
        idle()
        // performClick fires only click listeners, so controls that listen to touches get a down
        // and up pair at (1, 1). The idle before and after runs pending work and then the tap's
        // effects.
        if (view.hasOnClickListeners()) view.performClick() else {
            val t = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }
        idle()
    }

    /** The camera screen's shutter: the uri of the photo the camera saved into the recent list. */
    private fun shoot(): String? {
        // Counted with the unfiltered read, so dropped entries cannot hide the new one.
        val before = FileUtils.loadMediaList(activity, false).size
        touch(CameraFragmentBinding.bind(current().requireView()).shutter)
        settle { FileUtils.loadMediaList(activity, false).size > before }
        // The newest entry is the last one in the list, so last() is the photo just taken.
        return FileUtils.loadMediaList(activity, false).last().uri
    }

    /** The camera screen's Video label, then the shutter starts and stops a recording. */
    private fun record() {
        // Granted directly on the app, since AppStart only answers the requests made at start.
        shadowOf(context).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val ui = CameraFragmentBinding.bind(current().requireView())
        touch(ui.tvVideo)
        touch(ui.shutter)
        // Between the two shutter taps the looper advances 1000 ms (after the first touch), then
        // 2000 ms, then 1000 ms (before the second touch), 4000 ms in all.
        idle(2000)
        touch(ui.shutter)
        touch(ui.tvPhoto)
    }

    /**
     * Waits first and then asserts once, so a timeout reports the last value read.
     */
    private fun <T> assertSoon(expected: T, actual: () -> T) {
        settle { actual() == expected }
        assertEquals(expected, actual())
    }

    /** The grid's cell at [position], once the list holds it and is laid out. */
    private fun cell(list: RecyclerView, position: Int): ItemImageGalleryBinding {
        settle { count(list) > position }
        // An exact 1080 by 1920 measure and layout creates the view holders; without it
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return ItemImageGalleryBinding.bind(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    private fun tapItem(list: RecyclerView, position: Int) {
        cell(list, position).root.performClick()
        idle()
    }

    /** The camera screen's thumbnail, after the start. */
    private fun openGallery(): ImageBinding {
        // The camera screen's last-photo thumbnail is the way into the image gallery.
        touch(current().requireView().findViewById(R.id.last_photo_video_preview))
        assertEquals(R.id.imageFragment, destination())
        return binding()
    }

    /** The host's delete dialog answered Allow: the store deletes the items and the screen gets RESULT_OK. */
    private fun allowDeleteRequest() {
        // Read before the search below; its request code is the one the screen's result callback
        // waits for.
        val request = shadowOf(activity).lastIntentSenderRequest
        // A tap on a video may have opened it first (the tap throttle follows the clock): skip to the delete request.
        val dialog = generateSequence { shadowOf(context).nextStartedActivity }
            .first { it.action == MediaProvider.ACTION_DELETE_REQUEST }
        // Deletes each uri in the request's clip data, as the system would after Allow.
        for (i in 0 until dialog.clipData!!.itemCount) context.contentResolver.delete(dialog.clipData!!.getItemAt(i).uri, null, null)
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)
        idle()
    }

    private fun openedViewIntent(): Intent {
        // Skips other started intents until an ACTION_VIEW; if none was started,
        // nextStartedActivity returns null and reading action throws.
        var intent = shadowOf(activity).nextStartedActivity
        while (intent.action != Intent.ACTION_VIEW) intent = shadowOf(activity).nextStartedActivity
        return intent
    }

    @Test
    fun recentTabShowsThePhotosTakenNewestFirstAndATapOpensThePager() {
        val older = shoot()
        val newer = shoot()
        val b = openGallery()
        assertSoon(listOf(newer, older)) { (current() as ImageFragment).images.map { it.uri } }
        assertEquals(View.VISIBLE, b.recentImagesList.visibility)
        assertEquals(3, (b.recentImagesList.layoutManager as GridLayoutManager).spanCount)
        val thumbnail = cell(b.recentImagesList, 0).thumbnail
        settle { thumbnail.drawable != null }
        val shown = (thumbnail.drawable as BitmapDrawable).bitmap
        assertNotEquals(shown.getPixel(0, 0), shown.getPixel(shown.width / 2, shown.height / 2)) // the photo, not a flat square
        // Position 1 is the older photo, and the pager opens at that same index.
        tapItem(b.recentImagesList, 1)
        assertEquals(1, b.slideViewPager.currentItem)
        assertEquals(View.VISIBLE, b.layoutPreview.visibility)
    }

    @Test
    fun emptyRecentListFallsToTheAllTabAboveTheSizeLimitAndTheBannerFallsBack() {
        // Neither item is in the recent list, so the recent tab is empty and the screen falls back
        // to the All tab.
        save("IMG_big.jpg", 6000, inRecent = false)
        save("IMG_small.jpg", 5000, inRecent = false)
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED).also { ReflectionHelpers.setField(it, "mTypeName", "WIFI") } // the host is online
        // The shadow connectivity manager now reports a connected Wi-Fi network to the screen.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
        val b = openGallery()
        // Only the 6000-byte file is listed; the 5000-byte one falls under the size limit.
        assertSoon(listOf("IMG_big.jpg")) { (current() as ImageFragment).images.map { it.name } }
        assertEquals(View.VISIBLE, b.allImagesList.visibility)
        assertEquals(View.GONE, b.recentImagesList.visibility)
        // A banner was asked for; the ad stand-in serves none, so the screen hides its place.
        assertNotNull((current() as ImageFragment).adView)
        assertEquals(View.GONE, b.layoutAds.visibility)
        assertEquals(View.GONE, b.advertisementText.visibility)
    }

    @Test
    fun deleteFromAndroid11GoesThroughTheSystemRequestThenReloads() {
        shoot()
        Thread.sleep(1000) // the camera names files by the second
        shoot()
        val b = openGallery()
        b.allText.performClick()
        // Both shots are listed, since the one-second pause gave them different file names.
        assertSoon(2) { count(b.allImagesList) }
        tapItem(b.allImagesList, 0)
        // At level 35 the delete goes through the system's delete request, which
        // allowDeleteRequest answers.
        b.ivDelete.performClick()
        allowDeleteRequest()
        assertSoon(1) { count(b.allImagesList) }
        assertEquals(View.GONE, b.layoutPreview.visibility)
    }

    @Test
    fun deleteBelowAndroid11AsksThenDeletesTheRowAndReloads() {
        val uri = save("IMG_1.jpg", 6000)
        val b = openGallery()
        // Lowered only after the gallery has opened, so only the delete path runs at level 29.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        tapItem(b.recentImagesList, 0)
        b.ivDelete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // A query that returns no rows shows the media store row itself is gone, not just the list
        // entry.
        context.contentResolver.query(uri, null, null, null, null)!!.use { assertEquals(0, it.count) }
        assertSoon(0) { count(b.recentImagesList) }
    }

    @Test
    fun editOpensThePhotoInAnotherApp() {
        val uri = Uri.parse(shoot())
        val b = openGallery()
        tapItem(b.recentImagesList, 0)
        b.tvEdit.performClick()
        val intent = openedViewIntent()
        assertEquals("image/jpeg", intent.type)
        // Ids are compared instead of whole uris, so the check holds whichever content uri form
        // the intent carries.
        assertEquals(ContentUris.parseId(uri), ContentUris.parseId(intent.data!!))
    }

    @Test
    fun videoScreenListsVideosOpensThemAndSwitchesTabs() {
        shoot()
        record()
        var b = openGallery()
        // The photo/video switch moves from the image screen to the video screen.
        touch(b.ivPhotoVideo)
        assertEquals(R.id.videoFragment, destination())
        b = binding()
        assertSoon(1) { count(b.allImagesList) }
        // 00:04 is the 4000 ms of looper time that passed between the shutter taps in record.
        assertEquals("00:04", cell(b.allImagesList, 0).duration.text) // the clip's length, as recorded
        tapItem(b.allImagesList, 0)
        assertEquals("video/mp4", openedViewIntent().type)
        b.recentText.performClick()
        idle()
        assertSoon(1) { count(b.recentImagesList) } // the photo: the camera lists no video in the recent list
        assertEquals(View.VISIBLE, b.recentImagesList.visibility)
        // Kept so the next tab switch can be detected by a new list instance.
        val recentList = (current() as VideoFragment).getMediaList()
        b.allText.performClick()
        settle { (current() as VideoFragment).getMediaList() !== recentList } // this tab's load has landed, with its grid
        assertEquals(1, (current() as VideoFragment).getMediaList().size)
        tapItem(b.allImagesList, 0)
        b.ivDelete.performClick()
        allowDeleteRequest()
        // After the delete only the recorded video was in the All tab, so the list reloads empty.
        assertSoon(0) { (current() as VideoFragment).getMediaList().size }
    }

    @Test
    fun leavingTheVideoScreenMidwayDropsItsPendingWork() {
        save("IMG_1.jpg", 6000)
        touch(openGallery().ivPhotoVideo)
        val b = binding()
        val screen = current() as VideoFragment
        b.recentText.performClick()
        settle { count(b.recentImagesList) == 1 }
        FileUtils.getDatabase(context).loadAd = true // a tap shows the interstitial, then the preview
        // A plain click rather than tapItem, so no idle runs before the screen is left.
        cell(b.recentImagesList, 0).root.performClick()
        val shown = screen.getMediaList()
        b.recentText.performClick() // the tab's list loads again
        navHost().navController.popBackStack() // and the screen is left at once, for the camera
        navHost().childFragmentManager.executePendingTransactions()
        // The real sleep lets the background load finish; the idle then runs what it posted after
        // the screen was gone.
        Thread.sleep(300)
        idle()
        assertEquals(R.id.cameraFragment, destination())
        assertSame(shown, screen.getMediaList()) // the load that landed late changed nothing
    }

    @Test
    fun backLeavesThePreviewThenReturnsToTheCamera() {
        save("IMG_1.jpg", 6000)
        // Read from the camera screen before it is left, to check later that this beeper was
        // released.
        val beeper = ReflectionHelpers.getField<CountdownBeeper>(current(), "countdownBeeper")
        val b = openGallery()
        tapItem(b.recentImagesList, 0)
        // The first back closes the preview but keeps the gallery open.
        touch(b.imgBack)
        assertEquals(View.GONE, b.layoutPreview.visibility)
        FileUtils.getDatabase(context).loadAd = true // the interstitial pair runs first, then the way back
        touch(b.imgBack)
        assertEquals(R.id.cameraFragment, destination())
        assertNull(ReflectionHelpers.getField(beeper, "soundPool")) // the camera view's new beeper took its place
    }
}
