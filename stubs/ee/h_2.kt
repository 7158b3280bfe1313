// Stand-in for the commons library's Context storage extensions (the storage access framework
// routes for Android/data|obb and the SD card), which no registry serves.
package ee

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import fe.PreferencesBase
import java.io.File

object h_2 {
    private const val AUTHORITY = "com.android.externalstorage.documents"
    private val internal: String get() = Environment.getExternalStorageDirectory().absolutePath

    /** isRestrictedSAFOnlyRoot: Android/data or Android/obb on internal storage, from Android 11. */
    fun C(context: Context, path: String): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
        listOf("Android/data", "Android/obb").any { path.startsWith("$internal/$it") }

    /** getAndroidSAFUri: the document uri of [path] under its Android/data|obb tree. */
    fun g(context: Context, path: String): Uri {
        val relative = path.removePrefix(internal).trim('/')
        val tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:" + relative.split('/').take(2).joinToString("/"))
        return DocumentsContract.buildDocumentUriUsingTree(tree, "primary:$relative")
    }

    /** getDoesFilePathExist. */
    fun k(context: Context, path: String): Boolean =
        if (C(context, path)) DocumentFile.fromSingleUri(context, g(context, path))?.exists() == true else File(path).exists()

    /** createAndroidSAFFile: creates the document of [path] in its parent folder. */
    fun e(context: Context, path: String): Boolean = try {
        DocumentsContract.createDocument(context.contentResolver, g(context, path.substringBeforeLast('/')),
            mimeType(path), path.substringAfterLast('/')) != null
    } catch (e: Exception) {
        g_2.L(context, e)
        false
    }

    /** needsStupidWritePermissions: a path on the SD card below Android 11. */
    fun F(context: Context, path: String): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.R && sdCardRoot(context)?.let { path.startsWith(it) } == true

    /** getDocumentFile: the document of [path] under the granted SD card tree, or null. */
    fun i(context: Context, path: String?): DocumentFile? {
        val tree = PreferencesBase(context).sdTreeUri
        val root = sdCardRoot(context)
        if (path == null || tree.isEmpty() || root == null) return null
        var document = DocumentFile.fromTreeUri(context, Uri.parse(tree))
        path.removePrefix(root).split('/').filter { it.isNotEmpty() }.forEach { document = document?.findFile(it) }
        return document
    }

    /** createDocumentUriFromRootTree: the document uri of [path] under the SD card tree. */
    fun f(context: Context, path: String): Uri? {
        val tree = PreferencesBase(context).sdTreeUri
        val root = sdCardRoot(context)
        if (tree.isEmpty() || root == null) return null
        return DocumentsContract.buildDocumentUriUsingTree(Uri.parse(tree),
            root.substringAfterLast('/') + ":" + path.removePrefix(root).trim('/'))
    }

    private fun sdCardRoot(context: Context): String? =
        context.getExternalFilesDirs(null).drop(1).firstOrNull()?.absolutePath?.substringBefore("/Android/data")

    internal fun mimeType(path: String): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substringAfterLast('.', "").lowercase())
            ?: "application/octet-stream"
}
