// Stand-in for the commons library's Activity extensions, which no registry serves.
package com.simplemobiletools.commons.extensions

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * Opens the media file at path in another app: a view intent on its media store uri (the file
 * itself when the store does not list it), readable by the app that takes it.
 */
fun Activity.openPathIntent(path: String, forceChooser: Boolean, @Suppress("UNUSED_PARAMETER") applicationId: String) {
    val files = MediaStore.Files.getContentUri("external")
    // Where the media store has no row, a file uri is passed on, unlike the real helper, which
    // builds a FileProvider uri from applicationId.
    var uri = Uri.fromFile(File(path))
    var type: String? = null
    contentResolver.query(
        files, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE),
        MediaStore.MediaColumns.DATA + "=?", arrayOf(File(path).absolutePath), null
    )?.use {
        if (it.moveToFirst()) {
            uri = ContentUris.withAppendedId(files, it.getLong(0))
            type = it.getString(1)
        }
    }
    val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type ?: contentResolver.getType(uri))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(if (forceChooser) Intent.createChooser(intent, null) else intent)
}
