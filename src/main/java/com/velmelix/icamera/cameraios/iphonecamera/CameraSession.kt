/*
 * A single slot: a second request before the answer overwrites the first callback. The activity
 * clears the slot before it runs the callback.
 */
package com.velmelix.icamera.cameraios.iphonecamera

/**
 * The camera screen's pending runtime-permission request: CameraFragment parks its callback here
 * and marks the request pending; MainActivity.onRequestPermissionsResult hands it the result.
 */
object CameraSession {
    /**
     * Results carrying any other request code are ignored by MainActivity.
     */
    const val permissionRequestCode = 100
    var permissionCallback: ((Boolean) -> Unit)? = null
    var isPermissionRequestPending = false
}
