// Stand-in for Android's media store provider (authority "media"), which is the host's and which
// Robolectric lacks: one SQLite table of images, videos and other files, the files themselves kept
// under the folder "sdcard" of the working directory (the device's /sdcard, with "/" as its
// working directory). MediaStore.createDeleteRequest gets a PendingIntent for the host's consent
// dialog, which carries the uris to delete; whoever plays the user answers it. No thumbnails are
// cached: a query for them finds none.
package com.android.providers.media

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Files.FileColumns
import android.provider.MediaStore.MediaColumns
import android.provider.MediaStore.Video.VideoColumns
import java.io.File
import java.io.FileNotFoundException

class MediaProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        val columns = listOf(
            MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaColumns.RELATIVE_PATH, MediaColumns.TITLE,
            MediaColumns.MIME_TYPE, MediaColumns.BUCKET_DISPLAY_NAME, VideoColumns.ALBUM, VideoColumns.ARTIST
        ).joinToString("") { ", $it TEXT" } + listOf(
            FileColumns.MEDIA_TYPE, MediaColumns.DATE_ADDED, MediaColumns.DATE_MODIFIED, MediaColumns.DATE_TAKEN,
            MediaColumns.SIZE, MediaColumns.DURATION, MediaColumns.BUCKET_ID, MediaColumns.WIDTH,
            MediaColumns.HEIGHT, MediaColumns.ORIENTATION, MediaColumns.IS_PENDING, "latitude", "longitude"
        ).joinToString("") { ", $it INTEGER" }
        // A null name makes this database in-memory, so every row is lost when the provider is
        // created again, whereas the device's store keeps its rows.
        db = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) =
                db.execSQL("CREATE TABLE files (${MediaColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT$columns)")

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
        return true
    }

    /** content://media/<volume>/file[/id] or /<images|video|audio>/media[/id]. */
    private class Target(uri: Uri) {
        val segments: List<String> = uri.pathSegments
        val kind = segments.getOrNull(1)
        val id = segments.getOrNull(if (kind == "file") 2 else 3)?.toLongOrNull()
        val mediaType = when (kind) {
            "images" -> FileColumns.MEDIA_TYPE_IMAGE
            "video" -> FileColumns.MEDIA_TYPE_VIDEO
            "audio" -> FileColumns.MEDIA_TYPE_AUDIO
            else -> null
        }
        private val terms = listOfNotNull(mediaType?.let { FileColumns.MEDIA_TYPE to it.toString() }, id?.let { MediaColumns._ID to it.toString() })
        val where = terms.joinToString(" AND ") { "${it.first}=?" }
        val args = terms.map { it.second }.toTypedArray()

        /** The target's values first, then the caller's, in the order of [and]'s placeholders. */
        fun args(selectionArgs: Array<String>?) = args + selectionArgs.orEmpty()

        fun and(selection: String?) =
            listOf(where, selection).filter { !it.isNullOrBlank() }.joinToString(" AND ") { "($it)" }.ifEmpty { null }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val target = Target(uri)
        val row = ContentValues(values ?: ContentValues())
        val now = System.currentTimeMillis()
        // The MIME type is stored but never read here, whereas Android derives the media type and
        // the file's extension from it.
        val mediaType = target.mediaType ?: row.getAsInteger(FileColumns.MEDIA_TYPE) ?: FileColumns.MEDIA_TYPE_NONE
        val data = row.getAsString(MediaColumns.DATA)
        val name = row.getAsString(MediaColumns.DISPLAY_NAME) ?: data?.let { File(it).name }
            ?: "${if (mediaType == FileColumns.MEDIA_TYPE_VIDEO) "VID" else "IMG"}_$now"
        var relativePath = row.getAsString(MediaColumns.RELATIVE_PATH)
            ?: if (mediaType == FileColumns.MEDIA_TYPE_VIDEO) "Movies/" else "Pictures/"
        if (!relativePath.endsWith("/")) relativePath += "/"
        val file = if (data != null) File(data) else File(File(ROOT, relativePath), name)
        row.put(FileColumns.MEDIA_TYPE, mediaType)
        row.put(MediaColumns.DISPLAY_NAME, name)
        row.put(MediaColumns.RELATIVE_PATH, relativePath)
        row.put(MediaColumns.DATA, file.absolutePath)
        if (!row.containsKey(MediaColumns.TITLE)) row.put(MediaColumns.TITLE, name.substringBeforeLast('.'))
        if (!row.containsKey(MediaColumns.DATE_ADDED)) row.put(MediaColumns.DATE_ADDED, now / 1000)
        if (!row.containsKey(MediaColumns.DATE_MODIFIED)) row.put(MediaColumns.DATE_MODIFIED, now / 1000)
        row.put(MediaColumns.BUCKET_ID, file.parentFile!!.absolutePath.lowercase().hashCode())
        row.put(MediaColumns.BUCKET_DISPLAY_NAME, file.parentFile!!.name)
        val id = db.insert("files", null, row)
        if (id < 0) return null
        context!!.contentResolver.notifyChange(uri, null)
        val base = uri.buildUpon().path(target.segments.take(if (target.kind == "file") 2 else 3).joinToString("/")).build()
        return ContentUris.withAppendedId(base, id)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val target = Target(uri)
        // <images|video>/thumbnails: no thumbnail is cached here, so the caller decodes the media itself.
        if (target.segments.getOrNull(2) == "thumbnails") return MatrixCursor(projection ?: arrayOf(MediaColumns._ID))
        // Like the real store after a scan: the size follows the file as written.
        db.rawQuery("SELECT ${MediaColumns._ID}, ${MediaColumns.DATA} FROM files", null).use {
            while (it.moveToNext()) {
                val size = File(it.getString(1)).length()
                db.execSQL("UPDATE files SET ${MediaColumns.SIZE}=? WHERE ${MediaColumns._ID}=?", arrayOf<Any>(size, it.getLong(0)))
            }
        }
        val builder = SQLiteQueryBuilder().apply { tables = "files" }
        // Every row is returned, pending ones included, whereas Android hides items with
        // IS_PENDING set unless the query asks for them.
        return builder.query(db, projection, target.and(selection), target.args(selectionArgs), null, null, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        Target(uri).let { db.update("files", values, it.and(selection), it.args(selectionArgs)) }

    /** Deletes the rows and, as the real store does, their files. */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val target = Target(uri)
        val where = target.and(selection)
        val args = target.args(selectionArgs)
        db.query("files", arrayOf(MediaColumns.DATA), where, args, null, null, null).use {
            while (it.moveToNext()) File(it.getString(0)).delete()
        }
        val count = db.delete("files", where, args)
        if (count > 0) context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    override fun getType(uri: Uri): String? = pathOf(uri, MediaColumns.MIME_TYPE)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = File(pathOf(uri, MediaColumns.DATA) ?: throw FileNotFoundException("No item at $uri"))
        if (mode.contains('w')) file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    private fun pathOf(uri: Uri, column: String): String? {
        val target = Target(uri)
        if (target.id == null) return null
        return db.query("files", arrayOf(column), target.where, target.args, null, null, null).use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }

    /** MediaStore.createDeleteRequest: the intent of the host's consent dialog, with the uris as its clip. */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Any other method gets ContentProvider's default answer, whereas Android's provider
        // serves further calls.
        if (method != "create_delete_request") return super.call(method, arg, extras)
        val clip = extras?.getParcelable<ClipData>("clip_data") ?: return null
        val intent = Intent(ACTION_DELETE_REQUEST).apply { clipData = clip }
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        return Bundle().apply { putParcelable("result", pendingIntent) }
    }

    companion object {
        /** The device's primary shared storage, /sdcard. */
        @JvmField
        val ROOT = File("sdcard")
        const val ACTION_DELETE_REQUEST = "android.provider.action.DELETE_REQUEST"
    }
}
