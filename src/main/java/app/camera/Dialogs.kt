/*
 * Builds two dialogs: a reward prompt with a cancel and a confirm button, and a resolution picker
 * that adds one row per option to the layout's container. In the picker each row stores its option
 * id as its view id; a click maps that id back to a list index, tells onSelect whether the choice
 * changed, then closes the dialog. Row labels are numbered from the file-level counter, which
 * showResolutionDialog resets and increments before each row is built.
 */
package app.camera

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.DialogSizeBinding
import app.binding.DialogViewRewardBinding
import app.binding.LayoutButtonSizeBinding
import app.model.ResolutionOption
import app.resources.StringIds
import extensions.setTint

/**
 * Numbers the option labels. It is reset for each dialog, so labels count 1..n in list order.
 */
private var itemCount = 0

fun Context.showRewardDialog(onViewReward: () -> Unit) {
    val binding = DialogViewRewardBinding.inflate(LayoutInflater.from(this))

    // The dialog cannot be cancelled, so only the two buttons close it.
    val dialog = AlertDialog.Builder(this)
        .setView(binding.root)
        .setCancelable(false)
        .create()

    // A transparent window background leaves only the inflated layout's own background visible.
    dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))

    if (!dialog.isShowing) dialog.show()

    // Each button throttles its own presses to one action per 500 ms.
    binding.tvCancelReward.setPressScaleListener(500) { dialog.dismiss() }

    binding.tvOkReward.setPressScaleListener(500) {
        // The callback runs before the dismiss, while the dialog is still attached.
        onViewReward.invoke()
        dialog.dismiss()
    }
}

fun Activity.showResolutionDialog(
    selectedResolution: ResolutionOption,
    resolutions: List<ResolutionOption>,
    isRecord: Boolean,
    isSelfie: Boolean,
    onSelect: (Int, Boolean) -> Unit
) {
    itemCount = 0
    val dialogBinding = DialogSizeBinding.inflate(layoutInflater)

    val dialog = AlertDialog.Builder(this)
        .setView(dialogBinding.root)
        .setCancelable(true)
        .create()

    dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))

    // doRestart is false when the already selected option is picked again.
    val onItemClick: (Int) -> Unit = { id ->
        val index = resolutions.indexOfFirst { it.id == id }
        val doRestart = selectedResolution.id != id
        onSelect(index, doRestart)
    }

    for (resolutionOption in resolutions) {
        // Incremented before the item is built, so the first label reads 1.
        itemCount++
        addResolutionItem(
            resolutionOption,
            onItemClick,
            dialogBinding,
            dialog,
            selectedResolution
        )
    }

    if (!dialog.isShowing) dialog.show()
}

private fun Activity.addResolutionItem(
    option: ResolutionOption,
    onClick: (Int) -> Unit,
    dialogBinding: DialogSizeBinding,
    dialog: Dialog,
    selected: ResolutionOption
): LinearLayout {
    val itemBinding = LayoutButtonSizeBinding.inflate(layoutInflater)
    val buttonView = itemBinding.root

    itemBinding.avatar.setImageResource(option.iconRes)
    // The view id carries the option id, which the click handler maps back to a list index.
    buttonView.id = option.id

    if (selected.id == option.id) {
        // Highlights the current selection in both the label and the icon.
        itemBinding.name.setTextColor(Color.parseColor("#fad551"))
        itemBinding.avatar.setTint(color = Color.parseColor("#fad551"))
    }

    buttonView.transitionName = option.id.toString()
    // The third option, for example, reads as the oooption string followed by 3.
    itemBinding.name.text = "${getString(StringIds.oooption)} $itemCount"

    buttonView.setOnClickListener {
        onClick(buttonView.id)
        dialog.dismiss()
    }

    // Rows are appended to layoutRoot in list order, so they appear in the order of resolutions.
    dialogBinding.layoutRoot.addView(buttonView)
    return buttonView
}
