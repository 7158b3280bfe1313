/*
 * A mutable holder whose fields stay at zero or null until the reader fills them.
 */
package model

/** One video of the gallery's video list, as read from the media store. */
class VideoItem {
    var id: Long = 0
    var title: String? = null
    var duration: Long = 0
    var path: String? = null
    var size: Long = 0
    var album: String? = null
    var artist: String? = null
}
