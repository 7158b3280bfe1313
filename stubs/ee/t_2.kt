// Stand-in for the commons library's String extensions, which no registry serves.
package ee

object t_2 {
    /** getFilenameFromPath: the part after the last '/'. */
    fun d(path: String): String = path.substring(path.lastIndexOf('/') + 1)
}
