/*
 * The order of items is the order on screen, and the tapped position indexes straight back into
 * that list.
 */
package dialogs

import android.app.Activity
import android.app.AlertDialog
import models.RadioItem

/**
 * A single-choice list that shows itself, with the item whose id is checkedItemId checked. Picking
 * an item closes the dialog and hands that item's value to the callback.
 */
class RadioGroupDialog(
    val activity: Activity,
    val items: ArrayList<RadioItem>,
    val checkedItemId: Int,
    val callback: (Any) -> Unit
) {
    /**
     * If no item has checkedItemId, indexOfFirst gives -1 and nothing starts checked.
     */
    val dialog: AlertDialog = AlertDialog.Builder(activity)
        .setSingleChoiceItems(
            items.map { it.title }.toTypedArray(),
            items.indexOfFirst { it.id == checkedItemId }
        ) { dialog, which ->
            callback(items[which].value)
            // The callback runs before the dismiss, and a tap on the already-checked item still
            // calls it.
            dialog.dismiss()
        }
        .create()

    init {
        dialog.show()
    }
}
