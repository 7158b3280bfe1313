/*
 * Stand-in for the runtime-permission library's Kotlin API (askPermission ... onDeclined), which no
 * registry serves. It asks through the activity's result registry, which requests the permissions
 * with ActivityCompat and receives the answer from the activity's onRequestPermissionsResult.
 */
package permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class PermissionRequest {
    internal var declined: () -> Unit = {}

    fun onDeclined(block: () -> Unit): PermissionRequest {
        declined = block
        return this
    }
}

private var requestCount = 0

/**
 * Runs onAccepted when every permission is granted (already held ones included), else the block
 * given to onDeclined. The answer always arrives after this returns.
 */
fun Fragment.askPermission(vararg permissions: String, onAccepted: () -> Unit): PermissionRequest {
    val request = PermissionRequest()
    var launcher: ActivityResultLauncher<Array<String>>? = null
    launcher = requireActivity().activityResultRegistry.register(
        "askPermission" + requestCount++,
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        launcher?.unregister()
        if (results.isNotEmpty() && results.values.all { it }) onAccepted() else request.declined()
    }
    launcher.launch(arrayOf(*permissions))
    return request
}
