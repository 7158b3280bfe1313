/*
 * Turns a uri into a file path. A file uri gives its own path, and any other uri is queried for
 * the media DATA column. No row, or a null cursor, gives null, and the cursor is closed in every
 * case.
 */
package utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object UriUtils {
    /** The file path behind a media store uri (its DATA column), or a file uri's own path. */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }
}
