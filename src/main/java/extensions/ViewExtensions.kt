/*
 * Small helpers for showing, hiding, enabling and tinting views, plus a media store lookup of a
 * row id.
 */
package extensions

import android.content.Context
import android.graphics.PorterDuff
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView

/** GONE. */
fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/** INVISIBLE: keeps its place in the layout. */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Only VISIBLE counts; INVISIBLE and GONE both give false.
 */
fun View.isViewVisible(): Boolean = visibility == View.VISIBLE

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

fun ImageView.setTint(color: Int) {
    // SRC_IN keeps the image's alpha but replaces its colours, so the shape is drawn entirely in
    // color.
    setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

/**
 * The media store _ID of [uri]: of that item for an item uri, of the newest item (by _ID) for a
 * collection uri. 0 when there is none or the query fails.
 */
fun getMediaId(context: Context, uri: Uri): Long = try {
    // A null cursor and an empty result both give 0L, the same as a failed query.
    context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns._ID), null, null,
        MediaStore.MediaColumns._ID + " DESC")?.use { if (it.moveToFirst()) it.getLong(0) else 0L } ?: 0L
} catch (e: Exception) {
    0L
}
