/*
 * Checks FileUtils.loadMediaList against the recent list kept as JSON in listRecent of
 * FileUtils.getDatabase. One test stores three entries: one backed by a file on disk, one whose
 * file is never written, and one without a uri. It compares the unfiltered read (false) with the
 * default read. The other test reads a list that is absent and then one that cannot be parsed.
 */
package com.velmelix.icamera.cameraios.iphonecamera

import android.app.Activity
import android.net.Uri
import com.google.gson.Gson
import com.velmelix.icamera.cameraios.iphonecamera.model.ImageLocal
import media.util.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CoreFileUtilsTest {
    @Test
    fun loadMediaListDropsUnreadableItemsAndStoresTheRest() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // One byte is written so that the file exists on disk for the kept entry.
        val photo = File(activity.filesDir, "IMG_1.jpg").apply { writeBytes(byteArrayOf(1)) }
        val kept = ImageLocal(1, 0, "IMG_1.jpg", Uri.fromFile(photo).toString(), photo.path, 1)
        // Points at a path under filesDir that is never written, so the file does not exist.
        val gone = ImageLocal(2, 0, "IMG_2.jpg", Uri.fromFile(File(activity.filesDir, "IMG_2.jpg")).toString(), "", 2)
        val blank = ImageLocal(3, 0, "IMG_3.jpg", "", "", 3)
        val prefs = FileUtils.getDatabase(activity)
        prefs.listRecent = Gson().toJson(listOf(kept, gone, blank))

        // With false nothing is dropped, so all 3 stored entries come back.
        assertEquals(3, FileUtils.loadMediaList(activity, false).size)
        assertEquals(listOf(kept), FileUtils.loadMediaList(activity))
        // The unfiltered read now also returns only kept, which shows that the filtered read wrote
        // the pruned list back to storage.
        assertEquals(listOf(kept), FileUtils.loadMediaList(activity, false))
    }

    @Test
    fun loadMediaListReadsAMissingOrBrokenListAsEmpty() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(0, FileUtils.loadMediaList(activity).size)
        // "{broken" is not valid JSON; the read yields an empty list instead of throwing.
        FileUtils.getDatabase(activity).listRecent = "{broken"
        assertEquals(0, FileUtils.loadMediaList(activity).size)
    }
}
