/*
 * Shows a titled message with two buttons as a DialogFragment and tells the ConfirmListener which
 * button was pressed, passing the fragment itself. newInstance stores the texts in the arguments,
 * and onCreateDialog reads them back to build the dialog. The listener is a plain field, so it
 * must be set on the instance before a button is pressed; with none set, a press only dismisses
 * the dialog.
 */
package co.valmera.app.ui.common.utils.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.valmera.app.ui.common.utils.listeners.ConfirmListener

/** Asks the user to confirm: a message with a negative and a positive button. */
class ConfirmDialog : DialogFragment() {

    private var listener: ConfirmListener? = null

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setNegativeButton(args.getString(ARG_NEGATIVE)) { _, _ -> listener?.cancel(this) }
            .setPositiveButton(args.getString(ARG_POSITIVE)) { _, _ -> listener?.accept(this) }
            .create()
    }

    companion object {
        private const val ARG_NEGATIVE = "negative"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_MESSAGE = "message"
        private const val ARG_TITLE = "title"

        fun newInstance(negative: String, positive: String, message: String, title: String?): ConfirmDialog =
            ConfirmDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_NEGATIVE, negative)
                    putString(ARG_POSITIVE, positive)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_TITLE, title)
                }
            }
    }
}
