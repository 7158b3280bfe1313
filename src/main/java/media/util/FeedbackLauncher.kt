/*
 * Two separate helpers. An instance builds and shows an OK/Cancel dialog during construction, and
 * the companion's launch opens a mail compose screen with only a subject filled in.
 */
package media.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.resources.StringIds

/**
 * Shows message in a dialog that runs onConfirm when OK is pressed; Cancel just closes it.
 */
class FeedbackLauncher(activity: Activity, message: String, onConfirm: () -> Unit) {

    /**
     * Shown during construction; the field lets the caller dismiss it later.
     */
    val dialog: AlertDialog = AlertDialog.Builder(activity)
        .setMessage(message)
        .setPositiveButton(StringIds.ok) { _, _ -> onConfirm() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()

    companion object {
        /**
         * Opens a mail app on a feedback mail whose subject is the app name followed by tag. Nothing
         * happens when no mail app is installed.
         */
        fun launch(context: Context, tag: String) {
            // trim removes the trailing space that a blank tag would leave after "feedback".
            val subject = "${context.getString(StringIds.app_name)} feedback $tag".trim()
            // ACTION_SENDTO with a bare mailto: Uri offers only mail apps and leaves the recipient
            // empty.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
            // A missing mail app is swallowed, so the call simply returns.
            try {
                context.startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }
}
