// Stand-in for the commons library's String extensions, which no registry serves.
package com.simplemobiletools.commons.extensions

/** The part after the last '/'. */
fun String.getFilenameFromPath(): String = substring(lastIndexOf('/') + 1)
