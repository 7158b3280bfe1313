package media.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.camera.AppPreferences
import androidx.documentfile.provider.DocumentFile
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.simplemobiletools.commons.extensions.baseConfig
import com.simplemobiletools.commons.extensions.createAndroidSAFFile
import com.simplemobiletools.commons.extensions.createDocumentUriFromRootTree
import com.simplemobiletools.commons.extensions.createDocumentUriUsingFirstParentTreeUri
import com.simplemobiletools.commons.extensions.createSAFFileSdk30
import com.simplemobiletools.commons.extensions.getAndroidSAFUri
import com.simplemobiletools.commons.extensions.getDocumentFile
import com.simplemobiletools.commons.extensions.getDoesFilePathExist
import com.simplemobiletools.commons.extensions.getFilenameFromPath
import com.simplemobiletools.commons.extensions.isAccessibleWithSAFSdk30
import com.simplemobiletools.commons.extensions.isRestrictedSAFOnlyRoot
import com.simplemobiletools.commons.extensions.needsStupidWritePermissions
import com.simplemobiletools.commons.extensions.showErrorToast
import com.velmelix.icamera.cameraios.iphonecamera.R
import com.velmelix.icamera.cameraios.iphonecamera.model.ImageLocal
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {

/**
 * Creates a file output stream for writing data at the [File] specified by [file].  If the parent
 * dirs do not exist, they will be created.
 */
fun createFileOutputStream(activity: Activity, file: File): OutputStream? {
    // parentFile is null for a bare file name. A mkdirs failure is ignored here and shows up when
    // the stream fails to open.
    if (file.parentFile != null && !file.parentFile.exists()) {
        file.parentFile?.mkdirs()
    }

    var out: FileOutputStream? = null
    try {
        out = FileOutputStream(file)
    } catch (e: Exception) {
        // An open failure is reported through showErrorToast, and null is returned instead of throwing.
        activity.showErrorToast(e)
    }
    return out
}

fun isReadable(context: Context, uri: Uri): Boolean {
    return try {
        // A missing stream still counts as readable; only a failure to open does not
        context.contentResolver.openInputStream(uri)?.use { }
        true
    } catch (e: Exception) {
        false
    }
}

fun getDatabase(context: Context): AppPreferences {
    return AppPreferences.factory.create(context.applicationContext)
}

/**
 * Picks one of three routes: isRestrictedSAFOnlyRoot, then needsStupidWritePermissions, else the
 * Android 11 tree. Only the isRestrictedSAFOnlyRoot route lets open errors
 * escape. The other routes return null when nothing could be opened.
 */
@Throws(FileNotFoundException::class)
fun openOutputStream(
    activity: Activity,
    path: String,
    mimeType: String, documentFolder: DocumentFile? = null
): OutputStream? {
    val file = File(path)
    var outputStream: OutputStream? = null
    if (activity.isRestrictedSAFOnlyRoot(path)) {
        val documentUri = activity.getAndroidSAFUri(path)
        // createAndroidSAFFile is called only when the file is missing, and always before the stream is opened.
        if (!activity.getDoesFilePathExist(path)) {
            activity.createAndroidSAFFile(path)
        }

        outputStream = activity.applicationContext.contentResolver.openOutputStream(documentUri)
    } else if (activity.needsStupidWritePermissions(path)) {
        var documentFolderNew = documentFolder
        // A folder passed in by the caller skips the lookup of the parent document.
        if (documentFolderNew == null) {
            val parentDocumentPath = file.parentFile!!.absolutePath
            documentFolderNew = if (activity.getDoesFilePathExist(parentDocumentPath)) {
                activity.getDocumentFile(file.parent)
            } else {
                // Looks up the parent folder by name under the grandparent. If no match is found,
                // it resolves the parent path directly.
                val parentDocument =
                    activity.getDocumentFile(file.parentFile!!.parent)
                val maybeDocument = parentDocument!!.createDirectory(file.parentFile!!.name)
                if (maybeDocument == null) {
                    val folderPath = file.parentFile!!.absolutePath
                    activity.getDocumentFile(folderPath)
                } else {
                    maybeDocument
                }
            }
        }
        // With no folder document, this writes to the plain file. On failure it shows an error
        // naming the parent dir and returns null.
        if (documentFolderNew == null) {
            val out = createFileOutputStream(activity, file)
            outputStream = if (out == null) {
                showCreateError(activity, file.parent!!)
                return null
            } else {
                out
            }
        } else {
            try {
                // If the file exists its uri is reused. Otherwise a new document named after the
                // path's file name is created with mimeType.
                val fileUri = if (activity.getDoesFilePathExist(path)) {
                    activity.createDocumentUriFromRootTree(path)
                } else {
                    val fileName =
                            path.getFilenameFromPath()
                    val newFile =
                        documentFolderNew.createFile(mimeType, fileName)
                    newFile!!.uri
                }
                outputStream = activity.applicationContext.contentResolver.openOutputStream(fileUri!!)
            } catch (e: Exception) {
                // On failure outputStream stays null, and null is returned.
                activity.showErrorToast(e)
            }
        }
    } else {
        // Without a granted tree for the path, the document route is skipped and a plain file stream is returned.
        if (!activity.isAccessibleWithSAFSdk30(path)) {
            return createFileOutputStream(activity, file)
        }
        try {
            val documentUri =
                activity.createDocumentUriUsingFirstParentTreeUri(path)
            if (!activity.getDoesFilePathExist(path)) {
                activity.createSAFFileSdk30(path)
            }
            outputStream =
                activity.applicationContext
                    .contentResolver
                    .openOutputStream(documentUri!!)
        } catch (e: Exception) {
            // Do nothing
        }

        // Fall back to a plain file stream
        if (outputStream == null) {
            outputStream = createFileOutputStream(activity, file)
        }
    }
    return outputStream
}

/**
 * Loads the saved list of recent images
 */
fun loadMediaList(activity: Activity, checkUris: Boolean = true): ArrayList<ImageLocal> {
    val gson = Gson()
    // The stored JSON holds an ArrayList<ImageLocal>. A parse error or a missing value leaves list
    // null, which becomes an empty list below.
    val type: Type =
        TypeToken.getParameterized(ArrayList::class.java, ImageLocal::class.java).type
    var list: ArrayList<ImageLocal>? = null
    try {
        list = gson.fromJson(
            getDatabase(activity).listRecent,
            type
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // With checkUris false, every stored entry is returned without being opened.
    if (list == null) {
        list = ArrayList<ImageLocal>()
    } else if (checkUris && !list.isEmpty()) {
        // Remove any Uris from the list which are no longer readable
        val unreadableItems = ArrayList<ImageLocal>()
        for (item in list) {
            // Check Uri is valid
            val imageUri = item.uri
            if (imageUri == null || imageUri.length == 0) {
                unreadableItems.add(item)
                continue
            }
            val uri: Uri? = try {
                Uri.parse(imageUri)
            } catch (e: Exception) {
                // Will be null
                null
            }
            // Each check opens a stream, so this costs one resolver call per item.
            if (uri == null || !isReadable(activity, uri)) {
                unreadableItems.add(item)
            }
        }
        // Preferences are rewritten only when at least one entry was dropped.
        if (!unreadableItems.isEmpty()) {
            list.removeAll(unreadableItems)
            // Update the preferences without the urls which are no longer readable
            getDatabase(activity)
                    .listRecent = gson.toJson(list)
        }
    }
    return list
}

/**
 * Creates the name (eg, excluding path) to use for the new file
 *
 * @param takePhoto
 * Set to true if the file is for a photo picture, false for video
 * @return The filename
 */
fun createFileName(@Suppress("unused") activity: Context, takePhoto: Boolean): String {
    // Create the file name
    val fileNameString = createTimestampName(takePhoto)
    return if (takePhoto) {
        fileNameString + ".jpg"
    } else {
        fileNameString + ".mp4"
    }
}

/**
 * Creates the path to use for the new file
 *
 * @param takePhoto
 * Set to true if the file will be for a photo, false for video
 *
 * @return The path to the new file
 */
fun createFilePath(activity: Context, takePhoto: Boolean): String {

    // Path we store taken images into
    val imagePath: String = getDatabase(activity).savePhotoPath
    val destDir = File(imagePath)
    if (!destDir.exists()) {
        if (!destDir.mkdirs()) {
            // An empty string means the save directory could not be created, so callers must check
            // for it.
            return ""
        }
    }

    // Create the file name
    val fileNameString = createTimestampName(takePhoto)
    return if (takePhoto) {
        destDir.path + "/" + fileNameString + ".jpg"
    } else {
        destDir.path + "/" + fileNameString + ".mp4"
    }
}

fun createTimestampName(takePhoto: Boolean): String {
    // Names have one-second resolution, so two captures in the same second get the same name.
    val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
    val date = Date()
    val timestamp = simpleDateFormat.format(date)
    return if (takePhoto) {
        "IMG_$timestamp"
    } else {
        "VID_$timestamp"
    }
}

fun openStorePage(context: Context, pkg: String) {
    val uri = Uri.parse("market://details?id=$pkg")
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    // NEW_DOCUMENT with MULTIPLE_TASK opens the store in its own task. NO_HISTORY keeps it out of
    // the back stack once the user leaves.
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            or Intent.FLAG_ACTIVITY_NO_HISTORY
            or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
    try {
        context.startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=$pkg")))
    }
}

fun showCreateError(activity: Activity, path: String) {
    @Suppress("ReplaceGetOrSet") val error = String
        .format(activity
            .resources
            .getString(R.string.could_not_create_file),
            path)
    activity.baseConfig.sdTreeUri = ""
    activity.showErrorToast(error)

}
}
