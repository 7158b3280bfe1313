// Stand-in for the commons library's Context storage extensions (the storage access framework routes for
// Android/data|obb and the SD card), which no registry serves.
package com.simplemobiletools.commons.extensions

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import java.io.File

private const val EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents"
private val internalStoragePath: String get() = Environment.getExternalStorageDirectory().absolutePath

/** Android/data or Android/obb on internal storage, from Android 11. */
@Suppress("UnusedReceiverParameter")
fun Context.isRestrictedSAFOnlyRoot(path: String): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
    listOf("Android/data", "Android/obb").any { path.startsWith("$internalStoragePath/$it") }

/** The document uri of [path] under its Android/data|obb tree. */
@Suppress("UnusedReceiverParameter")
fun Context.getAndroidSAFUri(path: String): Uri {
    val relative = path.removePrefix(internalStoragePath).trim('/')
    val tree = DocumentsContract.buildTreeDocumentUri(EXTERNAL_STORAGE_AUTHORITY,
        "primary:" + relative.split('/').take(2).joinToString("/"))
    return DocumentsContract.buildDocumentUriUsingTree(tree, "primary:$relative")
}

fun Context.getDoesFilePathExist(path: String): Boolean =
    if (isRestrictedSAFOnlyRoot(path)) DocumentFile.fromSingleUri(this, getAndroidSAFUri(path))?.exists() == true
    else File(path).exists()

/** Creates the document of [path] in its parent folder. */
fun Context.createAndroidSAFFile(path: String): Boolean = try {
    DocumentsContract.createDocument(contentResolver, getAndroidSAFUri(path.substringBeforeLast('/')),
        mimeTypeOf(path), path.substringAfterLast('/')) != null
} catch (e: Exception) {
    showErrorToast(e)
    false
}

/** A path on the SD card below Android 11. */
fun Context.needsStupidWritePermissions(path: String): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.R && sdCardRoot()?.let { path.startsWith(it) } == true

/** The document of [path] under the granted SD card tree, or null. */
fun Context.getDocumentFile(path: String?): DocumentFile? {
    val tree = baseConfig.sdTreeUri
    val root = sdCardRoot()
    if (path == null || tree.isEmpty() || root == null) return null
    var document = DocumentFile.fromTreeUri(this, Uri.parse(tree))
    path.removePrefix(root).split('/').filter { it.isNotEmpty() }.forEach { document = document?.findFile(it) }
    return document
}

/** The document uri of [path] under the SD card tree. */
fun Context.createDocumentUriFromRootTree(path: String): Uri? {
    val tree = baseConfig.sdTreeUri
    val root = sdCardRoot()
    if (tree.isEmpty() || root == null) return null
    return DocumentsContract.buildDocumentUriUsingTree(Uri.parse(tree),
        root.substringAfterLast('/') + ":" + path.removePrefix(root).trim('/'))
}

private fun Context.sdCardRoot(): String? =
    getExternalFilesDirs(null).drop(1).firstOrNull()?.absolutePath?.substringBefore("/Android/data")

internal fun mimeTypeOf(path: String): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substringAfterLast('.', "").lowercase())
        ?: "application/octet-stream"
