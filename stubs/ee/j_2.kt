// Stand-in for the commons library's Android 11+ storage access framework extensions, which no
// registry serves: paths under a document tree the user granted to the app.
package ee

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract

object j_2 {
    /** isAccessibleWithSAFSdk30: from Android 11, a path under a granted document tree. */
    fun l(context: Context, path: String): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && grantedTree(context, path) != null

    /** createDocumentUriUsingFirstParentTreeUri: the document uri of [path] in its granted tree. */
    fun b(context: Context, path: String): Uri? {
        val tree = grantedTree(context, path) ?: return null
        val volume = DocumentsContract.getTreeDocumentId(tree).substringBefore(':')
        return DocumentsContract.buildDocumentUriUsingTree(tree, volume + ":" + path.removePrefix(root(volume)).trim('/'))
    }

    /** createSAFFileSdk30: creates the document of [path] in its parent folder. */
    fun e(context: Context, path: String): Boolean = try {
        val parent = b(context, path.substringBeforeLast('/'))
        parent != null && DocumentsContract.createDocument(context.contentResolver, parent,
            h_2.mimeType(path), path.substringAfterLast('/')) != null
    } catch (e: Exception) {
        g_2.L(context, e)
        false
    }

    private fun grantedTree(context: Context, path: String): Uri? =
        context.contentResolver.persistedUriPermissions.map { it.uri }.filter { DocumentsContract.isTreeUri(it) }.firstOrNull { uri ->
            val id = DocumentsContract.getTreeDocumentId(uri)
            path.startsWith((root(id.substringBefore(':')) + "/" + id.substringAfter(':')).trimEnd('/'))
        }

    private fun root(volume: String): String =
        if (volume == "primary") Environment.getExternalStorageDirectory().absolutePath else "/storage/$volume"
}
