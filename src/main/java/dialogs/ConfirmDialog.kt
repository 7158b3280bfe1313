/*
 * The dialog appears as soon as the object is constructed, using the system's OK and Cancel
 * labels. Cancel only closes it, and no reference to the dialog is kept.
 */
package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** A yes/no question that shows itself; yes runs onConfirm. */
class ConfirmDialog(activity: Activity, message: String, onConfirm: () -> Unit) {
    init {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
