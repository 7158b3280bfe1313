/*
 * Shows a five-star rating dialog and acts on the choice. Tapping a star records the count and
 * redraws the stars. Once a star is chosen, the confirm button marks the app as rated, then opens
 * the store page for five stars or the feedback screen for fewer. The two selection fields live on
 * the RateDialog object, not the window, so they carry over if the same object builds another
 * dialog.
 */
package app.camera

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.binding.DialogRateBinding
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.resources.StyleIds
import media.util.FeedbackLauncher
import media.util.FileUtils

class RateDialog {

    private var starSelected: Boolean = false

    private var fiveStarSelected: Boolean = false

    /**
     * Set by createDialogWithMessage; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog: RateDialogWindow

    fun openStorePage(context: Context) {
        // The store app's market link is tried first; if no activity handles it, the same page is
        // opened as a web link.
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri).addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        try {
            context.startActivity(goToMarket)
        } catch (ex: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)
                )
            )
        }
    }

    fun updateStarImages(dlBinding: DialogRateBinding, star: Int){
        // Stars before index star are filled and the rest emptied, e.g. star = 3 fills the first
        // three and clears the last two.
        val dls = listOf(dlBinding.oneStarDl, dlBinding.twoStarDl, dlBinding.threeStarDl, dlBinding.fourStarDl, dlBinding.fiveStarDl)
        dls.forEachIndexed { index, imageView ->
            imageView.setImageResource(if(index < star) DrawableIds.star_checked else DrawableIds.ic_star_off)
        }

    }

    fun createDialog(context: Context): Dialog{
        return createDialogWithMessage(context, null)
    }

    fun createDialogWithMessage(context: Context, sequence: CharSequence?): Dialog {
        // The cast throws ClassCastException unless context is an Activity, whose inflater builds
        // the layout.
        val layoutInflater = (context as Activity).layoutInflater
        val dlBinding = DialogRateBinding.inflate(layoutInflater)
        dialog = RateDialogWindow(context)
        dialog.run {
            setContentView(dlBinding.root)
            // Back presses and outside touches do not close it; the root layout, the no button and
            // a confirmed choice do.
            setCancelable(false)
            show()
        }
        dlBinding.oneStarDl.setPressScaleListener(300L) {
            starSelected = true
            fiveStarSelected = false
            updateStarImages(dlBinding, 1)
        }
        dlBinding.twoStarDl.setPressScaleListener(300L) {
            starSelected = true
            fiveStarSelected = false
            updateStarImages(dlBinding, 2)
        }
        dlBinding.threeStarDl.setPressScaleListener(300L) {
            starSelected = true
            fiveStarSelected = false
            updateStarImages(dlBinding, 3)
        }
        dlBinding.fourStarDl.setPressScaleListener(300L) {
            starSelected = true
            fiveStarSelected = false
            updateStarImages(dlBinding, 4)
        }
        dlBinding.fiveStarDl.setPressScaleListener(300L) {
            starSelected = true
            fiveStarSelected = true
            updateStarImages(dlBinding, 5)
        }
        dlBinding.rootLayout.setOnClickListener {
            dialog.dismiss()
        }

        dlBinding.btnYesDl.setPressScaleListener(300L) {
                // With no star chosen, a toast asks for one and the dialog stays open.
                if(!starSelected){
                    Toast.makeText(
                        context,
                        context.getString(StringIds.no_star),
                        Toast.LENGTH_LONG
                    ).show()
                    return@setPressScaleListener
                }
                // The rated flag is saved before branching, so it is set for any star count.
                FileUtils.getDatabase(context).rateApp = true
                if(fiveStarSelected){
                    openStorePage(context)
                    Toast.makeText(
                        context,
                        context.getString(StringIds.rate_5start),
                        Toast.LENGTH_LONG
                    ).show()

                }
                else {
                    Toast.makeText(
                        context,
                        context.getString(StringIds.rate_4start),
                        Toast.LENGTH_LONG
                    ).show()
                    // The label passed to the feedback screen is "Pro Version" only when purchased
                    // reads false, and empty otherwise.
                    FeedbackLauncher.launch(
                        context,
                        if (!FileUtils.getDatabase(context).purchased) "Pro Version" else ""
                    )
                }
                dialog.dismiss()
        }

        dlBinding.btnNoDl.setPressScaleListener(300L) {
            dialog.dismiss()
        }

        return dialog
    }

    class RateDialogWindow(context: Context) :
        Dialog(context, StyleIds.CustomDialogTheme) {
        init {
            // The decor root gets the dialog background colour, and system window insets are
            // consumed so views below the decor view do not receive them.
            window?.decorView?.rootView?.run{
                setBackgroundResource(ColorIds.dialogBackground)
            }
            this.window?.decorView?.setOnApplyWindowInsetsListener { _, insets ->
                insets.consumeSystemWindowInsets()
            }
        }
    }
}
