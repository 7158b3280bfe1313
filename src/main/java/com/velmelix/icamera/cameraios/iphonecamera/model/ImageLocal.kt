package com.velmelix.icamera.cameraios.iphonecamera.model

/**
 * One picture of the gallery and of the recent list, which is stored as Gson JSON in the
 * preferences (listRecent). uri is the content uri the item is read through; path its file path.
 */
data class ImageLocal(
    var id: Int,
    var folderId: Long,
    var name: String,
    var uri: String?,
    var path: String,
    var timeCreated: Long
)
