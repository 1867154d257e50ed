package co.valmera.app.ui.common.utils.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to confirm, with an icon, a title and a message; the listener hears which button
 * was pressed, with [type]. An empty negative text gives "CANCEL".
 */
class ConfirmDialog2(
    context: Context,
    private val type: Int,
    @DrawableRes iconRes: Int,
    title: String,
    message: String,
    positiveText: String,
    private val listener: ConfirmDialogListener,
    cancelable: Boolean,
    negativeText: String?
) : AlertDialog(context) {

    /**
     * AlertDialog closes itself after either button, so listeners need not dismiss it.
     */
    init {
        setIcon(iconRes)
        setTitle(title)
        setMessage(message)
        // When cancelable, back or an outside tap closes the dialog without telling the listener.
        setCancelable(cancelable)
        // Both buttons pass this dialog's type, so one listener can tell several dialogs apart.
        setButton(DialogInterface.BUTTON_POSITIVE, positiveText) { _, _ -> listener.onConfirm(type) }
        setButton(DialogInterface.BUTTON_NEGATIVE, if (negativeText.isNullOrEmpty()) "CANCEL" else negativeText) { _, _ ->
            listener.onCancel(type)
        }
    }

    interface ConfirmDialogListener {
        fun onConfirm(which: Int)
        fun onCancel(which: Int)
    }
}
