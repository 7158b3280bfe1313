/*
 * Shows the device's images in two 3-column grids, a Recent list taken from
 * FileUtils.loadMediaList and an All list queried from the MediaStore Files table, plus a video
 * grid, with a ViewPager2 preview that a grid tap moves to the tapped position. Each loader reads
 * on a background coroutine bound to the view lifecycle, stores the sorted result in images, then
 * on the main thread builds a grid adapter and calls setupViewPager, so the grid and pager share
 * one list and one position index. Deleting goes through the system consent request when
 * SdkVersion.isAndroidR() is true, and onActivityResult reloads whichever tab isImageTabSelected
 * names; otherwise a ConfirmDialog deletes directly and reloads after 50 ms. Grid taps, back,
 * close and the photo/video button all pass through the same interstitial gate when the database's
 * loadAd and purchased flags are both true. A bottom banner, adaptive or collapsible by launch
 * count, is loaded only when purchased is true and a network connection exists.
 */
package com.velmelix.icamera.cameraios.iphonecamera.ui

import adapters.ImageGridAdapter
import adapters.ImagePagerAdapter
import adapters.VideoGridAdapter
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.binding.ImageBinding
import app.camera.AppFlags
import app.camera.hasNetworkConnection
import app.camera.setOnDebouncedClickListener
import app.camera.setOnThrottledTouchListener
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.simplemobiletools.commons.extensions.openPathIntent
import com.velmelix.icamera.cameraios.iphonecamera.MainActivity
import com.velmelix.icamera.cameraios.iphonecamera.R
import com.velmelix.icamera.cameraios.iphonecamera.model.ImageLocal
import dialogs.ConfirmDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.util.FileUtils
import model.VideoItem
import platform.SdkVersion
import utils.UriUtils
import utils.ViewVisibility
import utils.navigationBarHeight
import java.io.File
import java.util.ArrayList
import java.util.HashMap

@Suppress("UNREFERENCED_PARAMETER", "SameParameterValue", "unused", "EmptyMethod")
class ImageFragment : Fragment() {
    /**
     * Assigned only in loadImages, to the size of the sorted All list.
     */
    var itemCount = 0
    /**
     * Set in onPageSelected; a null path from UriUtils becomes the text "null" here, because
     * toString on a null reference returns that text.
     */
    var currentPath: String = ""
    /**
     * Grid position of the last tap, passed to the pager so the preview opens on the same item.
     */
    var currentPosition = 0
    /**
     * Counts onResume calls, so the video reload in onResume is skipped on the first resume and
     * can run only from the second one on.
     */
    private var resumeCount = 0
    /**
     * True while the All tab is chosen, false for Recent; it decides which loader runs again after
     * a delete.
     */
    var isImageTabSelected = false
    /**
     * Not reset in onDestroyView, so the automatic switch from an empty Recent list to All happens
     * at most once per fragment instance.
     */
    var loadAttempts = 0
    /**
     * Holds the banner from either banner loader so onDestroyView can destroy it.
     */
    var adView: AdView? = null
    /**
     * Source for both the grid adapter and the pager; loadRecentImages assigns it on the IO
     * dispatcher, loadImages on the main thread.
     */
    var images: List<ImageLocal> = ArrayList()

    /**
     * One adapter for the fragment's whole life; setupViewPager replaces its items and attaches it
     * to each new pager view.
     */
    private val pagerAdapter = ImagePagerAdapter()

    var checkRecentUris = true
    /**
     * Matched in onActivityResult to recognize the result of the delete consent request.
     */
    private val deleteRequestCode = 300

    private var deleteCallback: ((Boolean) -> Unit)? = null
    /**
     * Non-null only between onCreateView and onDestroyView; delayed callbacks read it through
     * binding?. so they do nothing after the view is gone.
     */
    private var binding: ImageBinding? = null
    /**
     * Throws NullPointerException when read outside that window, which is why the delayed blocks
     * that use requireBinding first check view == null.
     */
    private val requireBinding: ImageBinding
        get() = binding!!

    /**
     * When SdkVersion.isAndroidR() is true, stores the callback and starts the system delete
     * consent request for the given uris; otherwise reports false at once. An exception while
     * building or starting the request is swallowed, and then the callback is never invoked.
     */
    fun requestDeletePermission(uris: List<Uri>, callback: (Boolean) -> Unit) {
        if (SdkVersion.isAndroidR()) {
            deleteCallback = callback
            try {
                // MediaStore.createDeleteRequest returns a PendingIntent for a system dialog in
                // which the user confirms deleting the listed items.
                val pendingIntent = MediaStore.createDeleteRequest(requireActivity().contentResolver, uris)
                // Starting it through the fragment sends the user's answer back to this fragment's
                // onActivityResult with deleteRequestCode.
                startIntentSenderForResult(pendingIntent.intentSender, deleteRequestCode, null, 0, 0, 0, null)
            } catch (e: Exception) {
            }
        } else {
            callback(false)
        }
    }

    /**
     * Acts only when the delete consent came back RESULT_OK; a cancelled request leaves the
     * preview open as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == deleteRequestCode && resultCode == Activity.RESULT_OK) {
            if (isImageTabSelected) {
                // Reloads the tab the user was on so the deleted item leaves both the grid and the
                // pager.
                loadImages()
            } else {
                loadRecentImages()
            }
            // Closes the preview and shows the grid header again, the same steps exitToCamera
            // takes when the edit layer is shown.
            binding?.layoutEdit?.let { ViewVisibility.hide(it) }
            binding?.layoutPreview?.let { ViewVisibility.hide(it) }
            binding?.bgRecent?.let { ViewVisibility.show(it) }
            binding?.ivPhotoVideo?.let { ViewVisibility.show(it) }
        }
    }

    /**
     * Builds the All list: each image row from the Files table becomes an ImageLocal if its built
     * path exists and is longer than 5000 bytes; the list is sorted newest first and bound to
     * allImagesList and the pager. Must be called while the fragment has a view, since
     * viewLifecycleOwner throws without one.
     */
    fun loadImages() {
        val foundImages = ArrayList<ImageLocal>()
        val folders = HashMap<Long, List<String>>()
        val folderPaths = HashMap<Long, String>()
        // The coroutine is cancelled when the view lifecycle ends, so a query still running when
        // the view is destroyed is dropped.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            activity?.run {
                val projection = arrayOf(
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.RELATIVE_PATH,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_ID
                )
                // Keeps only rows whose media type is image; no selection arguments are used.
                val selection =
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                // The "external" volume of the Files table, so the item uris built below point
                // into the Files table, not the Images table.
                val queryUri = MediaStore.Files.getContentUri("external")
                val cursor: Cursor? = contentResolver.query(queryUri, projection, selection, null, null)
                var id: Long
                // A null or empty cursor skips the loop; images then becomes an empty list and the
                // grid is bound with no items.
                if (cursor != null && cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        // Any row that fails, for instance a null display name hitting !!, is
                        // skipped and the loop goes on with the next row.
                        try {
                            id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                            val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))!!
                            // Example: RELATIVE_PATH "DCIM/Camera/" and DISPLAY_NAME "a.jpg" give
                            // "sdcard/DCIM/Camera/a.jpg".
                            val filePath = "sdcard/" +
                                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RELATIVE_PATH)) +
                                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                            // Appends the row id as the last path segment of the Files uri.
                            val uri = Uri.withAppendedPath(queryUri, id.toString() + "")
                            val folderIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)
                            cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                            val folderId = cursor.getLong(folderIdIndex)
                            // Sort key for newest first; File.lastModified returns 0 for a file
                            // that is absent.
                            val timeCreated = File(filePath).lastModified()

                            // Files of 5000 bytes or less are left out of the list.
                            if (File(filePath).exists() && File(filePath).length() > 5000) {
                                folders.containsKey(folderId)
                                // The id is narrowed to Int here; deleteImage widens it back with
                                // toLong to build the Images content uri.
                                foundImages.add(ImageLocal(id.toInt(), folderId, name, uri.toString(), filePath, timeCreated))
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    folders.clear()
                    folderPaths.clear()
                }
                cursor?.close()
                withContext(Dispatchers.Main) {
                    // If the view was destroyed during the query, binding is null and nothing is
                    // applied.
                    binding?.let { bindingLocal ->
                        this@ImageFragment.images = foundImages.sortedWith(Comparator { o1, o2 ->
                            o2.timeCreated.compareTo(
                                o1.timeCreated
                            )
                        }).toList()
                        itemCount = this@ImageFragment.images.size
                        // A tap first moves the pager without animation, then opens the preview
                        // either at once or after the interstitial.
                        val gridAdapter = ImageGridAdapter(this@ImageFragment.images) { position, _ ->
                            currentPosition = position
                            bindingLocal.slideViewPager?.setCurrentItem(currentPosition, false)
                            // When an interstitial is due, the ad is shown first. After 500 ms
                            // hideInterstitial runs, and 110 ms after that the preview opens, 610
                            // ms after the tap in all.
                            if (FileUtils.getDatabase(requireContext()).loadAd && FileUtils.getDatabase(requireContext()).purchased) {
                                (activity as MainActivity).showInterstitial()
                                Handler(Looper.getMainLooper()).postDelayed({
                                    ((activity) as? MainActivity)?.hideInterstitial()
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        // bindingLocal was captured before the delay, so this
                                        // check stops it from being changed after the view is
                                        // gone.
                                        if (view == null) return@postDelayed
                                        bindingLocal.layoutPreview?.let { ViewVisibility.show(it) }
                                        bindingLocal.layoutEdit?.let { ViewVisibility.show(it) }
                                        bindingLocal.bgRecent?.let { ViewVisibility.invisible(it) }
                                        bindingLocal.ivDelete?.let { ViewVisibility.show(it) }
                                        bindingLocal.ivPhotoVideo?.let { ViewVisibility.hide(it) }
                                    }, 110)
                                }, 500)
                            } else {
                                bindingLocal.layoutPreview?.let { ViewVisibility.show(it) }
                                bindingLocal.layoutEdit?.let { ViewVisibility.show(it) }
                                bindingLocal.bgRecent?.let { ViewVisibility.invisible(it) }
                                bindingLocal.ivDelete?.let { ViewVisibility.show(it) }
                                bindingLocal.ivPhotoVideo?.let { ViewVisibility.hide(it) }
                            }
                        }
                        // Three columns, scrolling vertically.
                        val layoutManager = GridLayoutManager(this@run, 3, GridLayoutManager.VERTICAL, false)
                        bindingLocal.allImagesList?.layoutManager = layoutManager
                        bindingLocal.allImagesList?.adapter = gridAdapter
                        bindingLocal.loadingText?.let { ViewVisibility.hide(it) }
                        // Runs after images is assigned so the pager pages match the grid
                        // positions.
                        setupViewPager()
                    }
                }
            }
        }
    }

    /**
     * Loads the Recent list through FileUtils.loadMediaList. checkRecentUris is passed as it stands and
     * set false after every load. Before a delete and in onDestroyView it is set back to true, so
     * the load that follows passes true again.
     */
    fun loadRecentImages() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let { act ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // Sorted newest first by timeCreated, like loadImages.
                this@ImageFragment.images = FileUtils.loadMediaList(act, checkRecentUris).sortedWith(Comparator { o1, o2 ->
                    o2.timeCreated.compareTo(
                        o1.timeCreated
                    )
                }).toList()
                checkRecentUris = false
                withContext(Dispatchers.Main) {
                    binding?.let { bindingLocal ->
                        if (this@ImageFragment.images.isEmpty() && loadAttempts == 0) {
                            loadAttempts++
                            isImageTabSelected = true
                            bindingLocal.allText?.setBackgroundResource(R.drawable.background_white3)
                            bindingLocal.recentText?.setBackgroundColor(Color.TRANSPARENT)
                            bindingLocal.allImagesList?.let { ViewVisibility.show(it) }
                            bindingLocal.recentImagesList?.let { ViewVisibility.hide(it) }
                            loadImages()
                        }
                        val gridAdapter = ImageGridAdapter(this@ImageFragment.images) { position, _ ->
                            currentPosition = position
                            bindingLocal.slideViewPager?.setCurrentItem(currentPosition, false)
                            if (FileUtils.getDatabase(requireContext()).loadAd && FileUtils.getDatabase(requireContext()).purchased) {
                                (activity as MainActivity).showInterstitial()
                                Handler(Looper.getMainLooper()).postDelayed({
                                    ((activity) as? MainActivity)?.hideInterstitial()
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        if (view == null) return@postDelayed
                                        bindingLocal.layoutPreview?.let { ViewVisibility.show(it) }
                                        bindingLocal.layoutEdit?.let { ViewVisibility.show(it) }
                                        bindingLocal.bgRecent?.let { ViewVisibility.invisible(it) }
                                        // Unlike the All preview, the Recent preview shows the
                                        // delete icon only when SdkVersion.isAndroidR() is false.
                                        bindingLocal.ivDelete?.let { ViewVisibility.setVisible(it, !SdkVersion.isAndroidR()) }
                                    }, 110)
                                }, 500)
                            } else {
                                bindingLocal.layoutPreview?.let { ViewVisibility.show(it) }
                                bindingLocal.layoutEdit?.let { ViewVisibility.show(it) }
                                bindingLocal.bgRecent?.let { ViewVisibility.invisible(it) }
                                bindingLocal.ivDelete?.let { ViewVisibility.setVisible(it, !SdkVersion.isAndroidR()) }
                            }
                        }
                        // Three columns, scrolling vertically, bound to the Recent list view.
                        val layoutManager = GridLayoutManager(act, 3, GridLayoutManager.VERTICAL, false)
                        bindingLocal.recentImagesList?.layoutManager = layoutManager
                        bindingLocal.recentImagesList?.adapter = gridAdapter
                        bindingLocal.loadingText?.let { ViewVisibility.hide(it) }
                        setupViewPager()
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding created here lives until onDestroyView sets it back to null.
        binding = ImageBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Hands the current images to the shared pager adapter and attaches it; the page callback
     * rebinds the edit and delete buttons to whichever image is selected.
     */
    private fun setupViewPager() {
        // Items are set before the adapter is attached, so the pager draws the new list at once.
        pagerAdapter.setItems(images)
        binding?.slideViewPager?.let { viewPager ->
            viewPager.adapter = pagerAdapter
            // With clipping off, neighbouring pages may draw outside the pager's padding.
            viewPager.clipToPadding = false
            viewPager.clipChildren = false
            // Keeps up to 3 pages on each side of the current one alive.
            viewPager.offscreenPageLimit = 3
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                // Resolves the selected image's file path and rebinds tvEdit and ivDelete; both
                // listeners capture this position, so delete acts on the image that was selected.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    activity?.run {
                        try {
                            // An index outside images, or a failing lookup, is caught by the outer
                            // try and leaves the earlier listeners in place.
                            val uri = Uri.parse(images[position].uri)
                            val path = UriUtils.getPathFromUri(applicationContext, uri)
                            currentPath = path.toString()
                            requireBinding.tvEdit.setOnDebouncedClickListener {
                                if (path != null) {
                                    // Opens the file through openPathIntent; a null path leaves
                                    // the edit button doing nothing.
                                    this@run.openPathIntent(path, false, "com.velmelix.icamera.cameraios.iphonecamera")
                                }
                            }
                            requireBinding.ivDelete.setOnDebouncedClickListener {
                                try {
                                    // Set before deleting so the next Recent load passes true.
                                    checkRecentUris = true
                                    deleteImage(images[position])
                                } catch (e: Exception) {
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            })
        }
    }

    /**
     * Creates a banner sized for the container, loads it, and attaches it to layoutAds only once
     * loaded; on failure the whole ad area is hidden.
     */
    private fun loadAdaptiveBanner() {
        activity?.let {
            adView = AdView(it)
            adView!!.setAdSize(createAdSize())
            requireBinding.layoutAds?.let { layoutAds ->
                val layoutParams = layoutAds.layoutParams
                // createAdSize is evaluated again for width and height, each time reading the
                // container's current width.
                layoutParams.width = createAdSize().getWidthInPixels(layoutAds.context)
                layoutParams.height = createAdSize().getHeightInPixels(layoutAds.context)
                layoutAds.layoutParams = layoutParams
            }
            // The ad unit id is passed to the AdView unchanged.
            adView!!.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            val adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)
            adView!!.setAdListener(object : AdListener() {
                override fun onAdClicked() {
                    // A click sets trial mode; onResume sets it back to false when the user
                    // returns.
                    AppFlags.setTrialMode(true)
                }

                override fun onAdClosed() {}
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    binding?.advertisementText?.let { ViewVisibility.hide(it) }
                    binding?.layoutAds?.let { ViewVisibility.hide(it) }
                    binding?.viewBottom?.let { ViewVisibility.invisible(it) }
                }

                override fun onAdImpression() {}
                override fun onAdLoaded() {
                    // Clearing first means a repeated load still leaves a single ad view in the
                    // container.
                    binding?.layoutAds?.removeAllViews()
                    binding?.layoutAds?.addView(adView)
                }

                override fun onAdOpened() {}
            })
        }
    }

    /**
     * Converts the container width from pixels to dp for the anchored adaptive size: 1080 px at
     * density 2.75 gives 392.7, truncated to 392 dp.
     */
    private fun createAdSize(): AdSize {
        val defaultDisplay = requireActivity().windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        defaultDisplay.getMetrics(outMetrics)
        val density = outMetrics.density
        // Fall back to the screen width while the ad container has not been laid out yet
        var adWidthPixels = requireBinding.layoutAds.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // toInt truncates rather than rounds.
        val adWidthFinal = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidthFinal)
    }

    /**
     * With binding set to null, callbacks that arrive late find it null through binding?. and do
     * nothing. checkRecentUris is set to true so that the next view's first Recent load passes true.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        checkRecentUris = true
        // Releases the banner along with the view.
        adView?.destroy()
        binding = null
    }

    /**
     * Back goes through the same interstitial timing as the grid taps: the ad, then 500 ms, then
     * hideInterstitial, then 110 ms before exiting.
     */
    private fun handleBackPress(callback: OnBackPressedCallback) {
        if (FileUtils.getDatabase(requireContext()).loadAd && FileUtils.getDatabase(requireContext()).purchased) {
            (activity as MainActivity).showInterstitial()
            Handler(Looper.getMainLooper()).postDelayed({
                (activity as? MainActivity)?.hideInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    if (view == null) return@postDelayed
                    exitToCamera()
                }, 110)
            }, 500)
        } else {
            exitToCamera()
        }
    }

    /**
     * A two-step exit: when the preview's edit layer is shown, closes it and returns to the grid;
     * otherwise leaves the screen. Any exception, such as requireBinding throwing after the view
     * is gone, is swallowed.
     */
    fun exitToCamera() {
        try {
            // layoutEdit being shown is the sign that the preview is open.
            if (requireBinding.layoutEdit?.let { ViewVisibility.isShown(it) } == true) {
                requireBinding.layoutEdit?.let { ViewVisibility.hide(it) }
                requireBinding.layoutPreview?.let { ViewVisibility.hide(it) }
                requireBinding.bgRecent?.let { ViewVisibility.show(it) }
                requireBinding.ivPhotoVideo?.let { ViewVisibility.show(it) }
            } else {
                if (AppFlags.isSoundEnabled()) {
                    // popBackStack with inclusive false removes every entry above cameraFragment
                    // and keeps cameraFragment itself.
                    findNavController().popBackStack(R.id.cameraFragment, false)
                } else {
                    findNavController().navigateUp()
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Queries the Video table newest first by DATE_ADDED, keeps rows whose DATA path exists, and
     * binds a VideoGridAdapter into allImagesList, the same list view the All images use.
     */
    fun loadVideos() {
        val videos = ArrayList<VideoItem>()
        // Like the image loaders, the scope ends with the view.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            val projection = arrayOf(
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.ALBUM,
                MediaStore.Video.VideoColumns.ARTIST
            )
            val selection: String? = null
            val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            // requireActivity throws if the fragment is detached when this line runs.
            val cursor: Cursor? = requireActivity().application.contentResolver.query(
                uri,
                projection,
                selection,
                null,
                " " + MediaStore.Video.VideoColumns.DATE_ADDED + " DESC "
            )

            if (cursor != null && cursor.count > 0) {
                // Column indices are resolved once before the loop rather than on each row.
                val indexId = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)
                val indexData = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)
                val indexFileName = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)
                val indexDuration = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)
                val indexSize = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)
                val indexArtist = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ARTIST)
                val indexAlbum = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ALBUM)

                while (cursor.moveToNext()) {
                    try {
                        val id = cursor.getLong(indexId)
                        val path = cursor.getString(indexData)
                        val title = cursor.getString(indexFileName)
                        val album = cursor.getString(indexAlbum)
                        val artist = cursor.getString(indexArtist)
                        val duration = cursor.getLong(indexDuration)
                        val size = cursor.getLong(indexSize)

                        // A null DATA path makes File throw NullPointerException, which the catch
                        // below turns into skipping that row.
                        if (File(path).exists()) {
                            val videoItem = VideoItem()
                            videoItem.id = id
                            videoItem.title = title
                            videoItem.duration = duration
                            videoItem.path = path
                            videoItem.size = size
                            videoItem.album = album
                            videoItem.artist = artist
                            videos.add(videoItem)
                        }
                    } catch (e: NullPointerException) {
                    }
                }
            }
            cursor?.close()

            withContext(Dispatchers.Main) {
                // A tap opens the video by its path; a null path is ignored.
                val gridAdapter = VideoGridAdapter(videos) { _, path ->
                    if (path != null) {
                        requireActivity().openPathIntent(path, false, "com.velmelix.icamera.cameraios.iphonecamera")
                    }
                }
                val layoutManager = GridLayoutManager(requireActivity(), 3, GridLayoutManager.VERTICAL, false)
                // Replaces whatever adapter allImagesList held, including the All images grid.
                requireBinding.allImagesList?.layoutManager = layoutManager
                requireBinding.allImagesList?.adapter = gridAdapter
                requireBinding.loadingText?.let { ViewVisibility.hide(it) }
            }
        }
    }

    /**
     * Trial mode is reset on every resume, undoing a banner click made before leaving.
     */
    override fun onResume() {
        super.onResume()
        AppFlags.setTrialMode(false)
        resumeCount++
        if (resumeCount > 1) {
            // From the second resume on, reloads videos while AppFlags.isAdsEnabled() is false.
            if (!AppFlags.isAdsEnabled()) {
                loadVideos()
            }
        }
    }

    /**
     * Sets up in order: ad flags and banner, the Recent tab as the default, the first Recent load,
     * the photo/video icon, insets, back handling and the button listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppFlags.setAdsEnabled(true)

        // Load ads
        if (FileUtils.getDatabase(requireActivity()).purchased && requireBinding.rlTop?.hasNetworkConnection() == true) {
            // A launch count above 1 picks the collapsible banner; the first launch gets the
            // adaptive one.
            if (FileUtils.getDatabase(requireActivity()).getLaunchCount() > 1) {
                loadCollapsibleBanner()
            } else {
                loadAdaptiveBanner()
            }
        } else {
            requireBinding.advertisementText?.let { ViewVisibility.hide(it) }
            requireBinding.layoutAds?.let { ViewVisibility.hide(it) }
            requireBinding.viewBottom?.let { ViewVisibility.invisible(it) }
        }

        // Recent is the default tab, so its highlight, list visibility and loader are set here.
        isImageTabSelected = false
        requireBinding.recentText?.setBackgroundResource(R.drawable.background_white3)
        requireBinding.allText?.setBackgroundColor(Color.TRANSPARENT)
        requireBinding.allImagesList?.let { ViewVisibility.hide(it) }
        requireBinding.recentImagesList?.let { ViewVisibility.show(it) }

        // Load recent images
        loadRecentImages()

        // The AppFlags.isAdsEnabled() value picks the icon; when it is false, videos are loaded as
        // well.
        if (AppFlags.isAdsEnabled()) {
            requireBinding.ivPhotoVideo.setImageResource(R.drawable.iv_video)
        } else {
            requireBinding.ivPhotoVideo.setImageResource(R.drawable.iv_image)
            requireBinding.bgRecent?.let { ViewVisibility.invisible(it) }
            loadVideos()
        }

        // Handle insets
        applyInsetsListener()

        // Back press callback
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            handleBackPress(this)
        }

        // Button listeners
        requireBinding.imgBack?.setOnThrottledTouchListener(500L) {
            onBackClicked()
        }

        requireBinding.backText?.setOnThrottledTouchListener(500L) {
            onCloseClicked()
        }

        bindClickHandlers()
    }

    /**
     * Same as loadAdaptiveBanner, but the request carries the AdMob network extra "collapsible"
     * set to "bottom", which asks for a collapsible banner anchored at the bottom.
     */
    fun loadCollapsibleBanner() {
        activity?.let {
            adView = AdView(it)
            adView!!.setAdSize(createAdSize())

            val extras = Bundle()
            // Passed through the AdMobAdapter extras bundle, the form the Google Mobile Ads SDK
            // reads for collapsible banners.
            extras.putString("collapsible", "bottom")

            requireBinding.layoutAds?.let { layoutAds ->
                val layoutParams = layoutAds.layoutParams
                layoutParams.width = createAdSize().getWidthInPixels(layoutAds.context)
                layoutParams.height = createAdSize().getHeightInPixels(layoutAds.context)
                layoutAds.layoutParams = layoutParams
            }

            adView!!.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            val adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
            adView!!.loadAd(adRequest)

            adView!!.setAdListener(object : AdListener() {
                override fun onAdClicked() {
                    AppFlags.setTrialMode(true)
                }

                override fun onAdClosed() {}
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    binding?.advertisementText?.let { ViewVisibility.hide(it) }
                    binding?.layoutAds?.let { ViewVisibility.hide(it) }
                    binding?.viewBottom?.let { ViewVisibility.invisible(it) }
                }

                override fun onAdImpression() {}
                override fun onAdLoaded() {
                    binding?.layoutAds?.removeAllViews()
                    binding?.layoutAds?.addView(adView)
                }

                override fun onAdOpened() {}
            })
        }
    }

    /**
     * Each tab tap sets the highlight and list visibility, then reloads that tab's data from
     * scratch.
     */
    private fun bindClickHandlers() {
        // All images tab
        requireBinding.allText?.setOnDebouncedClickListener(500L) {
            isImageTabSelected = true
            requireBinding.allText?.setBackgroundResource(R.drawable.background_white3)
            requireBinding.recentText?.setBackgroundColor(Color.TRANSPARENT)
            requireBinding.allImagesList?.let { ViewVisibility.show(it) }
            requireBinding.recentImagesList?.let { ViewVisibility.hide(it) }
            loadImages()
        }

        // Recent images tab
        requireBinding.recentText?.setOnDebouncedClickListener(500L) {
            isImageTabSelected = false
            requireBinding.recentText?.setBackgroundResource(R.drawable.background_white3)
            requireBinding.allText?.setBackgroundColor(Color.TRANSPARENT)
            requireBinding.allImagesList?.let { ViewVisibility.hide(it) }
            requireBinding.recentImagesList?.let { ViewVisibility.show(it) }
            loadRecentImages()
        }

        // Photo Video button
        requireBinding.ivPhotoVideo?.setOnThrottledTouchListener(500L) {
            navigateToVideo()
        }
    }

    /**
     * Same interstitial gate as the grid taps, ending in exitToCamera.
     */
    private fun onBackClicked() {
        if (FileUtils.getDatabase(requireContext()).loadAd && FileUtils.getDatabase(requireContext()).purchased
        ) {
            (activity as MainActivity).showInterstitial()
            Handler(Looper.getMainLooper()).postDelayed({
                (activity as? MainActivity)?.hideInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    if (view == null) return@postDelayed
                    exitToCamera()
                }, 110)
            }, 500)
        } else {
            exitToCamera()
        }
    }

    /**
     * Shares onBackClicked's path, so close and back behave alike.
     */
    private fun onCloseClicked() {
        if (FileUtils.getDatabase(requireContext()).loadAd && FileUtils.getDatabase(requireContext()).purchased
        ) {
            (activity as MainActivity).showInterstitial()
            Handler(Looper.getMainLooper()).postDelayed({
                (activity as? MainActivity)?.hideInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    if (view == null) return@postDelayed
                    exitToCamera()
                }, 110)
            }, 500)
        } else {
            exitToCamera()
        }
    }

    /**
     * Opens the video screen behind the interstitial gate.
     */
    private fun navigateToVideo() {
        if (FileUtils.getDatabase(requireContext()).loadAd && FileUtils.getDatabase(requireContext()).purchased) {
            (activity as MainActivity).showInterstitial()
            Handler(Looper.getMainLooper()).postDelayed({
                (activity as? MainActivity)?.hideInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    if (view == null) return@postDelayed
                    // Navigates only while imageFragment is still the current destination, so a
                    // second tap that arrives after navigating does not start the action again.
                    if (findNavController().currentDestination!!.id == R.id.imageFragment) {
                        findNavController().navigate(R.id.action_imageFragment_to_videoFragment)
                    }
                }, 110)
            }, 500)
        } else {
            if (findNavController().currentDestination!!.id == R.id.imageFragment) {
                findNavController().navigate(R.id.action_imageFragment_to_videoFragment)
            }
        }
    }

    /**
     * Offsets the header views by the display cutout's top inset and the bottom view by the
     * navigation bar plus the bottom cutout, all in pixels. Example: a cutout top of 80 gives
     * margins of 80, 90 and 62 for rlTop, bgRecent and ivPhotoVideo.
     */
    private fun applyInsetsListener() {
        activity?.let { act ->
            ViewCompat.setOnApplyWindowInsetsListener(requireBinding.rootLayout) { _, windowInsets ->
                val cutoutInsets = windowInsets.displayCutout
                val cutoutTop = cutoutInsets?.safeInsetTop ?: 0

                // Apply top margin to top layout
                requireBinding.rlTop.let { rlTop ->
                    val params = rlTop.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = cutoutTop
                    rlTop.layoutParams = params
                }

                // Apply margin to background
                requireBinding.bgRecent.let { bgRecent ->
                    val params = bgRecent.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = cutoutTop + 10
                    bgRecent.layoutParams = params
                }

                // Apply margin to photo/video button
                requireBinding.ivPhotoVideo.let { ivPhotoVideo ->
                    val params = ivPhotoVideo.layoutParams as ViewGroup.MarginLayoutParams
                    // With no cutout this margin is -18.
                    params.topMargin = cutoutTop - 18
                    ivPhotoVideo.layoutParams = params
                }

                // Apply bottom margin
                val cutoutBottom = windowInsets.displayCutout?.safeInsetBottom ?: 0
                requireBinding.viewBottom.let { viewBottom ->
                    val params = viewBottom.layoutParams as ViewGroup.MarginLayoutParams
                    // Example: navigation bar 126 and no bottom cutout give 131.
                    params.bottomMargin = act.navigationBarHeight + cutoutBottom + 5
                    viewBottom.layoutParams = params
                }

                // Consuming the insets stops them from reaching child views.
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    /**
     * Deletes one image through the consent request when SdkVersion.isAndroidR() is true, or after
     * a ConfirmDialog otherwise.
     */
    private fun deleteImage(image: ImageLocal) {
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        if (SdkVersion.isAndroidR()) {
            val uris = ArrayList<Uri>()
            // Rebuilds the Images content uri from the id that loadImages narrowed to Int.
            val uri = ContentUris.withAppendedId(imageUri, image.id.toLong())
            uris.add(uri)
            // The callback is empty; the reload after a confirmed delete runs in onActivityResult.
            requestDeletePermission(uris) { }
        } else {
            activity?.let { act ->
                ConfirmDialog(act, getString(R.string.are_you_sure_delete)) {
                    try {
                        // Deletes by _ID with a bound argument instead of by path.
                        val selection = MediaStore.Images.Media._ID + " = ?"
                        val selectionArgs = arrayOf(image.id.toString())
                        act.contentResolver?.delete(imageUri, selection, selectionArgs)
                        // After 50 ms, reloads the current tab and closes the preview;
                        // isImageTabSelected is a non-null Boolean, so the let block always runs.
                        Handler(Looper.getMainLooper()).postDelayed({ this.isImageTabSelected?.let {
                            if (it) {
                                loadImages()
                            } else {
                                loadRecentImages()
                            }
                            requireBinding.layoutEdit?.let { layoutEdit -> ViewVisibility.hide(layoutEdit) }
                            requireBinding.layoutPreview?.let { layoutPreview -> ViewVisibility.hide(layoutPreview) }
                            requireBinding.bgRecent?.let { bgRecent -> ViewVisibility.show(bgRecent) }
                            requireBinding.ivPhotoVideo?.let { ivPhotoVideo -> ViewVisibility.show(ivPhotoVideo) }
                        } }, 50)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }
}
