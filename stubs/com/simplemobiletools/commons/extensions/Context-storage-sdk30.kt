// Stand-in for the commons library's Android 11+ storage access framework extensions, which no registry serves:
// paths under a document tree the user granted to the app.
package com.simplemobiletools.commons.extensions

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract

/** From Android 11, a path under a granted document tree. */
fun Context.isAccessibleWithSAFSdk30(path: String): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && grantedTree(path) != null

/** The document uri of [path] in its granted tree. */
fun Context.createDocumentUriUsingFirstParentTreeUri(path: String): Uri? {
    val tree = grantedTree(path) ?: return null
    val volume = DocumentsContract.getTreeDocumentId(tree).substringBefore(':')
    return DocumentsContract.buildDocumentUriUsingTree(tree, volume + ":" + path.removePrefix(volumeRoot(volume)).trim('/'))
}

/** Creates the document of [path] in its parent folder. */
fun Context.createSAFFileSdk30(path: String): Boolean = try {
    val parent = createDocumentUriUsingFirstParentTreeUri(path.substringBeforeLast('/'))
    parent != null && DocumentsContract.createDocument(contentResolver, parent,
        mimeTypeOf(path), path.substringAfterLast('/')) != null
} catch (e: Exception) {
    showErrorToast(e)
    false
}

private fun Context.grantedTree(path: String): Uri? =
    contentResolver.persistedUriPermissions.map { it.uri }.filter { DocumentsContract.isTreeUri(it) }.firstOrNull { uri ->
        val id = DocumentsContract.getTreeDocumentId(uri)
        path.startsWith((volumeRoot(id.substringBefore(':')) + "/" + id.substringAfter(':')).trimEnd('/'))
    }

private fun volumeRoot(volume: String): String =
    if (volume == "primary") Environment.getExternalStorageDirectory().absolutePath else "/storage/$volume"
