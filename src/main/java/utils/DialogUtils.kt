/*
 * Builds and shows the app's alert, confirmation and progress dialogs. One progress dialog is
 * shared by all callers, and each showProgress call first dismisses the current one, so at most
 * one is ever visible. createConfirmDialog and createAlertDialog return dialogs that are not yet
 * shown. showDialog builds a confirm dialog, wraps the two Runnables as button actions and shows
 * it.
 */
package utils

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

object DialogUtils {

    private var progressDialog: ProgressDialog? = null

    @JvmStatic
    fun showAlert(context: Context, title: String, message: String) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    /** Shows the progress dialog with the message, or dismisses it when show is false. */
    @JvmStatic
    fun showProgress(context: Context, message: String, show: Boolean) {
        // Example: showing message A and then B leaves only B on screen. A call with show false
        // dismisses the dialog and clears the field.
        progressDialog?.dismiss()
        progressDialog = if (show) ProgressDialog.show(context, "", message) else null
    }

    @JvmStatic
    fun createConfirmDialog(
        context: Context, title: String, message: String?,
        positiveLabel: String, positiveListener: DialogInterface.OnClickListener,
        negativeLabel: String, negativeListener: DialogInterface.OnClickListener
    ): AlertDialog = AlertDialog.Builder(context).setTitle(title).setMessage(message)
        .setPositiveButton(positiveLabel, positiveListener)
        .setNegativeButton(negativeLabel, negativeListener)
        .create()

    @JvmStatic
    fun createAlertDialog(
        context: Context, title: String, message: String,
        buttonLabel: String, listener: DialogInterface.OnClickListener
    ): AlertDialog = AlertDialog.Builder(context).setTitle(title).setMessage(message)
        .setPositiveButton(buttonLabel, listener)
        .create()

    @JvmStatic
    fun showDialog(
        context: Context, title: String, message: String?,
        positiveLabel: String, negativeLabel: String,
        positiveAction: Runnable, negativeAction: Runnable, cancelable: Boolean
    ) {
        // Either button runs its action and then closes the dialog. When cancelable is false, back
        // and outside taps cannot close it.
        createConfirmDialog(
            context, title, message,
            positiveLabel, { _, _ -> positiveAction.run() },
            negativeLabel, { _, _ -> negativeAction.run() }
        ).apply { setCancelable(cancelable) }.show()
    }
}
