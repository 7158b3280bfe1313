/*
 * Shows the device's media in three-column grids and pages through images in a ViewPager2. In
 * photo mode it lists images from MediaStore, split into an all tab and a recent tab. Otherwise it
 * lists videos, and a tap opens the file. Queries run on the IO dispatcher in the view lifecycle
 * scope, then switch to the main thread to store mediaList and build the grid adapter and the
 * pager. The grids and the pager share mediaList, so a grid position is also a page index.
 * Navigation taps may show an interstitial first; deletes go through a system request on Android R
 * and later, or a confirm dialog below that.
 */
package com.velmelix.icamera.cameraios.iphonecamera.ui

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.simplemobiletools.commons.extensions.openPathIntent
import com.velmelix.icamera.cameraios.iphonecamera.MainActivity
import com.velmelix.icamera.cameraios.iphonecamera.R
import com.velmelix.icamera.cameraios.iphonecamera.model.ImageLocal
import adapters.ImageGridAdapter
import adapters.ImagePagerAdapter
import adapters.VideoGridAdapter
import app.camera.AppFlags
import app.camera.hasNetworkConnection
import app.camera.setOnDebouncedClickListener
import app.camera.setOnThrottledTouchListener
import app.binding.ImageBinding
import dialogs.ConfirmDialog
import utils.UriUtils
import utils.navigationBarHeight
import extensions.hide
import extensions.invisible
import extensions.setVisible
import extensions.show
import platform.SdkVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.VideoItem
import media.util.FileUtils
import java.io.File

/**
 * Fragment for the media screen; its view state lives in binding from onCreateView until
 * onDestroyView.
 */
class VideoFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; delayed callbacks check view before
     * touching it.
     */
    private var binding : ImageBinding?=null
    /**
     * Throws if called after onDestroyView, so callers reached from async work use binding? or a
     * view == null guard instead.
     */
    private fun getBinding() = binding!!
    /**
     * Kept so the next setupPager call can unregister it and avoid stacking callbacks.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Replaced as a whole by setMediaList after each load; the grid adapters and onPageSelected
     * index into it by position.
     */
    private var mediaList: List<ImageLocal> = ArrayList()
    private var itemCount:Int=0
    private var currentPath: String = ""
    private var currentPosition: Int = 0
    /**
     * Starts true; after a confirmed delete it picks whether loadPhotos or loadRecentImages
     * refreshes the list.
     */
    private var isAllTabSelected = true
    /**
     * One adapter instance kept for the fragment's life; setupPager only swaps its items.
     */
    private val pagerAdapter = ImagePagerAdapter()
    /**
     * Counts onResume calls so the first resume, which follows onViewCreated's own load, doesn't
     * reload again.
     */
    private var resumeCount = 0
    /**
     * Set by loadBannerAd and destroyed in onDestroyView.
     */
    private var adView: AdView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = ImageBinding.inflate(inflater,container,false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ad is released before binding is dropped, while its container still exists.
        adView?.destroy()
        binding=null
    }
    /**
     * Converts the ad container's pixel width to dp for an adaptive anchored banner. Before layout
     * the width is 0, so the screen width is used instead. Example: 1080 px at density 2.75 gives
     * 392.7, truncated to 392 dp.
     */
    private fun createAdSize(): AdSize {
        val display: Display = requireActivity().windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        val density = displayMetrics.density
        var adWidthPixels = getBinding().layoutAds.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = displayMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidth)
    }

    /**
     * Refreshes the pager from mediaList and rebinds the edit and delete buttons on each page
     * change. Because the buttons are rebound, they always act on the page being shown.
     */
    private fun setupPager() {

        pagerAdapter.setItems(mediaList)
        getBinding().slideViewPager?.let { vp ->
            vp.adapter = pagerAdapter
            // With clipping off, neighbouring pages can draw into the padding area.
            vp.clipToPadding = false
            vp.clipChildren = false
            // Keeps up to three built pages on each side of the current one.
            vp.offscreenPageLimit = 3

            // The callback of the last setup gives way to this one, so one runs per page change.
            pageCallback?.let { vp.unregisterOnPageChangeCallback(it) }
            vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                // Rebinding happens here, not once, because each click must act on the item at the
                // newly selected position.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    activity?.let { act ->
                        try {
                            // An index outside mediaList or an unparsable entry throws and is
                            // caught below, leaving the buttons bound to the previous page.
                            val uriImage = Uri.parse(getMediaList()[position].uri)
                            val path = UriUtils.getPathFromUri(act.applicationContext, uriImage)
                            // toString turns a null path into the text "null"; the edit click
                            // below checks the nullable path itself.
                            setCurrentPath(path.toString())
                            getBinding().tvEdit.setOnDebouncedClickListener {
                                if (path != null) {
                                    act.openPathIntent(path, false, "com.velmelix.icamera.cameraios.iphonecamera")
                                }
                            }
                            getBinding().ivDelete.setOnDebouncedClickListener {
                                try {
                                    // Uses the position captured when this page was selected,
                                    // reading the current mediaList at click time.
                                    confirmDelete(getMediaList()[position])
                                } catch (_: Exception) { }
                            }
                        } catch (_: Exception) { }
                    }
                }
            }.also { pageCallback = it })
        }
    }

    /**
     * Does nothing when detached. Builds a new AdView and sizes the container to the adaptive
     * banner size. It then starts a load and shows the view in the container only once the load
     * succeeds.
     */
    private fun loadBannerAd() {
        val act = activity ?: return
        val newAdView = AdView(act)
        adView = newAdView
        newAdView.setAdSize(createAdSize())
        getBinding().layoutAds?.let { container ->
            container.layoutParams = container.layoutParams.apply {
                // createAdSize is computed again for each dimension; each call measures the
                // container anew.
                width = createAdSize().getWidthInPixels(container.context)
                height = createAdSize().getHeightInPixels(container.context)
            }
        }
        newAdView.adUnitId ="ca-app-pub-0000000000000000/0000000000"
        val adRequest = AdRequest.Builder().build()
        newAdView.loadAd(adRequest)
        newAdView.adListener = object: AdListener() {
            override fun onAdClicked() {
                // Sets trialMode, which onResume later clears back to false.
                AppFlags.trialMode=true
            }

            override fun onAdClosed() {
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Hides the ad area the same way onViewCreated does when no banner is requested.
                // binding? is used because the result can arrive after the view is gone.
                binding?.advertisementText?.hide()
                binding?.layoutAds?.hide()
                binding?.viewBottom?.invisible()
            }

            override fun onAdImpression() {
            }

            override fun onAdLoaded() {
                // Clears the container first, so the banner is never added twice.
                binding?.layoutAds?.removeAllViews()
                binding?.layoutAds?.addView(getAdView())
            }

            override fun onAdOpened() {
            }
        }
    }

    /**
     * In trial mode it pops one back-stack entry; otherwise it pops back to cameraFragment,
     * keeping cameraFragment itself. Navigation errors are ignored, so a repeated call after
     * leaving does nothing visible.
     */
    private fun navigateToCamera() {
        try {
            if (AppFlags.isTrialMode()) findNavController().popBackStack()
            else findNavController().popBackStack(R.id.cameraFragment, false)
        } catch (_: Exception) { }
    }

    /**
     * Queries all videos on the IO dispatcher and keeps rows whose file exists on disk. It then
     * hands the list to showVideoGrid on the main thread. The job is cancelled with the view
     * lifecycle.
     */
    private fun loadVideos() {
        // Filled only on the IO coroutine and read only after the switch to the main thread, so it
        // is never touched by two threads at once.
        val list = arrayListOf<VideoItem>()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val contentResolver = requireActivity().application.contentResolver

            val projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.ARTIST
            )
            // Newest added first; the grid shows rows in query order.
            val sortOrder = " " + MediaStore.Video.Media.DATE_ADDED + " DESC "
            val cursor =
                contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    sortOrder
                )
            cursor?.let {
                // An empty cursor skips the loop but still reaches close below.
                if (it.count > 0) {
                    val idColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                    val dataColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                    val titleColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                    val durationColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                    val sizeColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                    val artistColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST)
                    val albumColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)

                    while (it.moveToNext()) {
                        try {

                            val id = it.getLong(idColumn)
                            val path = it.getString(dataColumn)
                            val title = it.getString(titleColumn)
                            val album = it.getString(albumColumn)
                            val artist = it.getString(artistColumn)
                            val duration = it.getLong(durationColumn)
                            val size = it.getLong(sizeColumn)

                            // A row with a null DATA path makes File throw NullPointerException,
                            // which the catch turns into a skipped row.
                            if (File(path).exists()) {
                                val item = VideoItem()
                                item.id = id
                                item.title = title
                                item.duration = duration
                                item.path = path
                                item.size = size
                                item.album = album
                                item.artist = artist
                                list.add(item)
                            }
                        } catch (_: NullPointerException) {
                        }
                    }
                }
                it.close()
            }
            // Views may only be touched on the main thread.
            withContext(Dispatchers.Main) {
                showVideoGrid(list)
            }

        }
    }

    /**
     * Does nothing when detached. A tap on a tile opens that video's path; a null path is ignored.
     */
    private fun showVideoGrid(list: ArrayList<VideoItem>) {
        val act = activity ?: return
        val adapter = VideoGridAdapter(list) { _, path ->
            if (path != null) {
                act.openPathIntent(path, false, "com.velmelix.icamera.cameraios.iphonecamera")
            }
        }
        binding?.allImagesList?.layoutManager = GridLayoutManager(act, 3, GridLayoutManager.VERTICAL, false)
        binding?.allImagesList?.adapter = adapter
        binding?.loadingText?.hide()
    }
    /**
     * Clicks and touches within 500 ms of the last are dropped, so a double tap can't reload or
     * navigate twice.
     */
    private fun setupClickListeners() {
        getBinding().allText?.setOnDebouncedClickListener(500L) {
            showAllTab(this)
        }
        getBinding().recentText?.setOnDebouncedClickListener(500L) {
            showRecentTab(this)
        }
        getBinding().ivPhotoVideo?.setOnThrottledTouchListener(500L) {
            openImageScreen(this)
        }
    }


    /**
     * Replaces the list outright; adapters built earlier keep the list they were given until the
     * grid and pager are rebuilt.
     */
    fun setMediaList(list: List<ImageLocal>) {
        mediaList = list
    }

    /**
     * Only a confirmed system delete request (code 300) reloads the current tab and returns from
     * the preview to the grid header. Cancel or any other request code leaves the screen as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == deleteRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (isAllTabSelected) {
                    loadPhotos()
                } else {
                    loadRecentImages()
                }
                getBinding().layoutEdit?.hide()
                getBinding().layoutPreview?.hide()
                getBinding().bgRecent?.show()
            }
        }
    }
    private var deleteCallback: ((Boolean) -> Unit)? = null

    // Request code of the system delete confirmation (Android 11+).
    private val deleteRequestCode = 300

    /**
     * On Android R and later it asks the system for delete consent. The outcome arrives in
     * onActivityResult under deleteRequestCode. Below R nothing is deleted and the callback gets
     * false at once.
     */
    fun requestDelete(uris: List<Uri>, callback: (Boolean) -> Unit) {
        if (SdkVersion.isAndroidR()) {
            deleteCallback = callback
            try {
                // createDeleteRequest throws for URIs it can't handle; the catch below drops that
                // error, so no system dialog appears.
                val pendingIntent = MediaStore.createDeleteRequest(
                    requireActivity().contentResolver,
                    uris
                )
                startIntentSenderForResult(
                    pendingIntent.intentSender,
                    deleteRequestCode,
                    null,
                    0,
                    0,
                    0,
                    null
                )
            } catch (_: Exception) {
            }
        } else {
            callback(false)
        }
    }
    /**
     * Does nothing when detached. Lists image rows from the Files collection on IO and keeps files
     * that exist and are over 5000 bytes. It sorts them newest first on the main thread and
     * rebuilds the all grid and the pager.
     */
    fun loadPhotos() {
        val activity = activity ?: return
        val list = ArrayList<ImageLocal>()
        val bucketImage = HashMap<Long, String?>()
        val bucketNames = HashMap<Long, String?>()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val projection = arrayOf(
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.RELATIVE_PATH,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                )
                val collection = MediaStore.Files.getContentUri("external")
                val cursor = activity.contentResolver.query(
                    collection,
                    projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                    null,
                    null
                )
                cursor?.let { nonNullCursor ->
                    if (nonNullCursor.count > 0) {
                        while (nonNullCursor.moveToNext()) {
                            try {
                                val photoId = nonNullCursor.getLong(
                                    nonNullCursor.getColumnIndexOrThrow(
                                        MediaStore.Files.FileColumns._ID
                                    )
                                )
                                // A null display name throws here; the catch skips the row.
                                val photoTitle = nonNullCursor.getString(
                                    nonNullCursor.getColumnIndexOrThrow(
                                        MediaStore.Files.FileColumns.DISPLAY_NAME
                                    )
                                )!!
                                // File path rebuilt from the relative path and the display name
                                val photoPath =
                                    "sdcard/" + nonNullCursor.getString(
                                        nonNullCursor.getColumnIndexOrThrow(
                                            MediaStore.Files.FileColumns.RELATIVE_PATH
                                        )
                                    ) + nonNullCursor.getString(
                                        nonNullCursor.getColumnIndexOrThrow(
                                            MediaStore.Files.FileColumns.DISPLAY_NAME
                                        )
                                    )

                                // Example: ID 42 appends "42" as a path segment to the Files
                                // collection URI.
                                val photoUri = Uri.withAppendedPath(
                                    collection, "" + photoId
                                )

                                val bucketIdColumn = nonNullCursor.getColumnIndexOrThrow(
                                    MediaStore.Images.ImageColumns.BUCKET_ID
                                )
                                nonNullCursor.getColumnIndexOrThrow(
                                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
                                )
                                val bucketId = nonNullCursor.getLong(bucketIdColumn)

                                // lastModified returns 0 for a missing file, but such rows are
                                // dropped by the existence check that follows.
                                val timeCreated = File(photoPath).lastModified()

                                if (File(photoPath).exists() && File(photoPath).length() > 5000) {
                                    bucketImage.containsKey(bucketId)
                                    list.add(ImageLocal(photoId.toInt(), bucketId, photoTitle,photoUri.toString(), photoPath,timeCreated))
                                }

                            } catch (_: Exception) {
                            }
                        }
                        bucketImage.clear()
                        bucketNames.clear()

                    }
                    // Closed whether or not the cursor had rows.
                    nonNullCursor.close()
                }
                withContext(Dispatchers.Main) {
                    // Sorting uses the file modification time, not the MediaStore order.
                    setMediaList(list.sortedWith(ImageDateComparator()).toMutableList())
                    setItemCount(getMediaList().size)
                            showAllImagesGrid(activity)
                }
            }
    }

    /**
     * Builds the all grid over mediaList. A tap jumps the pager to that position without animation
     * and opens the preview. When loadAd and purchased are both set, an interstitial is shown for
     * 500 ms first, then the preview appears 110 ms after it is hidden. setupPager runs last, so
     * the pager shows the same list as the grid.
     */
    private fun showAllImagesGrid(activity: FragmentActivity) {
        val adapter = ImageGridAdapter(
            getMediaList()
        ) { pos, _ ->
            setCurrentPosition(pos)
            getBinding().slideViewPager?.setCurrentItem(getCurrentPosition(), false)
            if (FileUtils.getDatabase(requireContext()).loadAd && FileUtils.getDatabase(requireContext()).purchased) {
                (this@VideoFragment.activity as MainActivity).showInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    (this@VideoFragment.activity as? MainActivity)?.hideInterstitial()
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The fragment may have lost its view during the two delays, and
                        // getBinding would throw.
                        if (view == null) return@postDelayed
                        getBinding().layoutPreview?.show()
                        getBinding().layoutEdit?.show()
                        getBinding().bgRecent?.invisible()
                        getBinding().ivDelete?.show()
                    }, 110)
                }, 500)
            } else {
                getBinding().layoutPreview?.show()
                getBinding().layoutEdit?.show()
                getBinding().bgRecent?.invisible()
                // The delete button is always shown on the all tab; the recent tab hides it on
                // Android R and later.
                getBinding().ivDelete?.show()
            }
        }
        getBinding().allImagesList?.layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        getBinding().allImagesList?.adapter = adapter
        getBinding().loadingText?.hide()
        setupPager()
    }

    /**
     * Returns if detached. The list is loaded off the main thread, then stored and shown in the
     * grid on the main thread, while the view lasts.
     */
    fun loadRecentImages() {
        val activity = activity ?: return
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Sorted newest first on IO, before the list reaches the main thread.
            val list = FileUtils.loadMediaList(activity).sortedWith(ImageDateComparator()).toMutableList()
            withContext(Dispatchers.Main) {
                setMediaList(list)
                showRecentGrid(activity)
            }
        }
    }

    /**
     * Same flow as showAllImagesGrid, but for recentImagesList, and the delete button shows only
     * below Android R.
     */
    private fun showRecentGrid(activity: FragmentActivity) {
        val adapter = ImageGridAdapter(getMediaList()) { pos, _ ->
            setCurrentPosition(pos)
            getBinding().slideViewPager?.setCurrentItem(getCurrentPosition(), false)
            if (FileUtils.getDatabase(requireContext()).loadAd && FileUtils.getDatabase(requireContext()).purchased) {
                (this@VideoFragment.activity as MainActivity).showInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    (this@VideoFragment.activity as? MainActivity)?.hideInterstitial()
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (view == null) return@postDelayed
                        getBinding().layoutPreview?.show()
                        getBinding().layoutEdit?.show()
                        getBinding().bgRecent?.invisible()
                        getBinding().ivDelete?.setVisible(!SdkVersion.isAndroidR())
                    }, 110)
                }, 500)
            } else {
                getBinding().layoutPreview?.show()
                getBinding().layoutEdit?.show()
                getBinding().bgRecent?.invisible()
                getBinding().ivDelete?.setVisible(!SdkVersion.isAndroidR())
            }
        }
        getBinding().recentImagesList?.layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        getBinding().recentImagesList?.adapter = adapter
        getBinding().loadingText?.hide()
        setupPager()
    }

    /**
     * Requests a banner only when the purchased flag is set and there is a network connection. The
     * premium flag then picks photo mode or video mode. Insets, back handling and click listeners
     * are set up after the first load has been started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppFlags.adsEnabled = false
        val activity = requireActivity()
        if (FileUtils.getDatabase(activity).purchased && getBinding().rlTop?.hasNetworkConnection() == true) {
            loadBannerAd()
        } else {
            binding?.advertisementText?.hide()
            binding?.layoutAds?.hide()
            binding?.viewBottom?.invisible()
        }
        if (AppFlags.isPremiumUnlocked()) {
            getBinding().ivPhotoVideo.setImageResource(R.drawable.iv_video)
            loadPhotos()
        } else {
            Log.i("dasdasdasdxxxxxxxxxxx", "vao")
            getBinding().ivPhotoVideo.setImageResource(R.drawable.iv_image)
            getBinding().bgRecent?.invisible()
            loadVideos()
        }
        setupInsets()
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            })

        getBinding().imgBack?.setOnThrottledTouchListener(500L) {
            onCameraTap(this)
        }
        getBinding().backText?.setOnThrottledTouchListener(500L) {
            onBackTextTap(this)
        }
        setupClickListeners()
    }

    /**
     * With loadAd and purchased set it shows an interstitial, then returns to the camera through
     * returnAfterAd 500 ms later. Otherwise it navigates at once.
     */
    private fun handleBackPress() {
        if (FileUtils.getDatabase(requireContext()).loadAd) {
            if (FileUtils.getDatabase(requireContext()).purchased) {
                (activity as MainActivity).showInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    returnAfterAd()
                }, 500)
            } else {
                navigateToCamera()
            }
        } else {
            navigateToCamera()
        }
    }

    /**
     * Hides the interstitial and navigates 110 ms later, but only while the fragment still has a
     * view.
     */
    private fun returnAfterAd() {
        (activity as? MainActivity)?.hideInterstitial()
        Handler(Looper.getMainLooper()).postDelayed({
            if (view == null) return@postDelayed
            returnToCamera()
        }, 110)
    }

    private fun returnToCamera() {
        navigateToCamera()
    }

    /**
     * Same two-step timing as handleBackPress: 500 ms with the interstitial, then 110 ms after
     * hiding it. Called with this fragment as the argument.
     */
    private fun onCameraTap(fragment: VideoFragment) {
        if (FileUtils.getDatabase(requireContext()).loadAd) {
            if (FileUtils.getDatabase(requireContext()).purchased) {
                (fragment.activity as MainActivity).showInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    returnAfterCameraTap(fragment)
                }, 500)
            } else {
                fragment.navigateToCamera()
            }
        } else {
            fragment.navigateToCamera()
        }
    }

    /**
     * The view check keeps navigation from running for a fragment whose view is already gone.
     */
    private fun returnAfterCameraTap(fragment: VideoFragment) {
        (fragment.activity as? MainActivity)?.hideInterstitial()
        Handler(Looper.getMainLooper()).postDelayed({
            if (fragment.view == null) return@postDelayed
            returnToCameraTap(fragment)
        }, 110)
    }

    private fun returnToCameraTap(fragment: VideoFragment) {
        fragment.navigateToCamera()
    }

    /**
     * Same ad and navigation flow as onCameraTap, for the back text.
     */
    private fun onBackTextTap(fragment: VideoFragment) {
        if (FileUtils.getDatabase(requireContext()).loadAd) {
            if (FileUtils.getDatabase(requireContext()).purchased) {
                (fragment.activity as MainActivity).showInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    openCameraAfterTap(fragment)
                }, 500)
            } else {
                fragment.navigateToCamera()
            }
        } else {
            fragment.navigateToCamera()
        }
    }

    private fun openCameraAfterTap(fragment: VideoFragment) {
        (fragment.activity as? MainActivity)?.hideInterstitial()
        Handler(Looper.getMainLooper()).postDelayed({
            if (fragment.view == null) return@postDelayed
            returnToCameraAfterTap(fragment)
        }, 110)
    }

    private fun returnToCameraAfterTap(fragment: VideoFragment) {
        fragment.navigateToCamera()
    }

    /**
     * isAllTabSelected decides which list is reloaded after a delete.
     */
    private fun showRecentTab(fragment: VideoFragment) {
        // Marks the recent tab so a later delete reloads this list. It swaps the highlight and the
        // visible list, then reloads even if the tab was already selected.
        fragment.isAllTabSelected = false
        fragment.getBinding().recentText?.setBackgroundResource(R.drawable.background_white3)
        fragment.getBinding().allText?.setBackgroundColor(Color.TRANSPARENT)
        fragment.getBinding().allImagesList?.hide()
        fragment.getBinding().recentImagesList?.show()
        fragment.loadRecentImages()
    }


    // Newest first.
    class ImageDateComparator : Comparator<ImageLocal> {
        override fun compare(first: ImageLocal, second: ImageLocal): Int {
            // The arguments are swapped to sort in descending order. Example: times 100 and 200
            // give compareValues(200, 100) > 0, so 200 comes first. Equal times give 0, and the
            // stable sort keeps their query order.
            return compareValues(second.timeCreated, first.timeCreated)
        }
    }
    /**
     * With an interstitial, it returns early and openImageAfterAd navigates later. Otherwise it
     * navigates now, only while the current destination is still videoFragment, so the action is
     * never fired from another screen.
     */
    private fun openImageScreen(fragment: VideoFragment) {
        if (FileUtils.getDatabase(requireContext()).loadAd) {
            if (FileUtils.getDatabase(requireContext()).purchased) {
                (fragment.activity as MainActivity).showInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    openImageAfterAd(fragment)
                }, 500)
                return
            }
        }
        if (fragment.findNavController().currentDestination!!.id == R.id.videoFragment) {
            fragment.findNavController().navigate(R.id.action_videoFragment_to_imageFragment)
        }
    }

    /**
     * Hides the ad, then navigates 110 ms later if the view still exists.
     */
    private fun openImageAfterAd(fragment: VideoFragment) {
        (fragment.activity as? MainActivity)?.hideInterstitial()
        Handler(Looper.getMainLooper()).postDelayed({
            if (fragment.view == null) return@postDelayed
            navigateToImage(fragment)
        }, 110)
    }

    private fun navigateToImage(fragment: VideoFragment) {
        if (fragment.findNavController().currentDestination!!.id == R.id.videoFragment) {
            fragment.findNavController().navigate(R.id.action_videoFragment_to_imageFragment)
        }
    }

    /**
     * Mirror of showRecentTab: it marks the all tab, swaps the highlight and the lists, and
     * reloads every time.
     */
    private fun showAllTab(fragment: VideoFragment) {
        fragment.isAllTabSelected = true
        fragment.getBinding().allText?.setBackgroundResource(R.drawable.background_white3)
        fragment.getBinding().recentText?.setBackgroundColor(Color.TRANSPARENT)
        fragment.getBinding().allImagesList?.show()
        fragment.getBinding().recentImagesList?.hide()
        fragment.loadPhotos()
    }
    /**
     * Offsets the top and bottom views by the display cutout's safe insets, in pixels. Example: a
     * top inset of 80 gives margins of 80, 90 and 62. With no cutout, ivPhotoVideo gets a margin
     * of -18.
     */
    private fun setupInsets() {
        activity?.let { act ->
            ViewCompat.setOnApplyWindowInsetsListener(getBinding().rootLayout) { _, insets ->
                val cutout = insets.displayCutout
                val topInset = cutout?.safeInsetTop ?: 0
                getBinding().rlTop.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = topInset
                }
                getBinding().bgRecent.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = topInset + 10
                }
                getBinding().ivPhotoVideo.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = topInset - 18
                }
                val bottomInset = cutout?.safeInsetBottom ?: 0
                getBinding().viewBottom.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    // The bottom view clears the cutout, the navigation bar height and 5 more
                    // pixels.
                    bottomMargin = bottomInset+act.navigationBarHeight+5
                }
                // Consuming the insets stops them from reaching child views.
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    fun getAdView(): AdView? {
        return adView
    }

    fun getMediaList(): List<ImageLocal> {
            return mediaList
    }
    /**
     * On Android R and later it sends a single-item system delete request built from the image ID;
     * the refresh then happens in onActivityResult, so the callback is empty. Below R it deletes
     * the row by _ID after the dialog is confirmed. It then reloads the current tab 50 ms later
     * and returns to the grid header.
     */
    private fun confirmDelete(item: ImageLocal) {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        if (SdkVersion.isAndroidR()) {
            val uris = ArrayList<Uri>()
            val itemUri = ContentUris.withAppendedId(
                uri,
                item.id.toLong()
            )
            uris.add(itemUri)
            requestDelete(uris) {
            }
        } else {
            val act = activity ?: return
            val message = getString(R.string.are_you_sure_delete)
            ConfirmDialog(act, message) {
                try {
                    val resolver = act.contentResolver
                    val where = MediaStore.Images.Media._ID + " = ?"
                    val args = arrayOf(item.id.toString())
                    // A delete error is caught, which also skips the reload below.
                    resolver?.delete(uri, where, args)
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (isAllTabSelected) {
                            loadPhotos()
                        } else {
                            loadRecentImages()
                        }
                        getBinding().layoutEdit?.hide()
                        getBinding().layoutPreview?.hide()
                        getBinding().bgRecent?.show()

                    }, 50)
                } catch (_: Exception) {
                }
            }
        }
    }

    fun setCurrentPath(path: String) {
        currentPath = path
    }

    fun getCurrentPosition(): Int {
        return currentPosition
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    fun setItemCount (count:Int){
        itemCount=count
    }
    /**
     * Clears trialMode on each resume. From the second resume on, it reloads the video grid in
     * video mode only; photo mode is not refreshed here.
     */
    override fun onResume() {
        super.onResume()
        AppFlags.trialMode = false
        resumeCount++
        if (resumeCount > 1) {
            if (!AppFlags.isPremiumUnlocked()) {
                loadVideos()
            }
        }
    }
}
