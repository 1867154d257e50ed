/*
 * Shows a one-line text field in an alert dialog and passes the field's current text to the
 * listener when either button is pressed. newInstance puts the title, button texts, hint and
 * cancelable flag in the arguments, and the starting text in a field. onCreateDialog builds the
 * text field and the dialog from these. onStart, which runs once the dialog is shown, replaces
 * both buttons' click handlers. A press made while no listener is set does nothing.
 */
package co.valmera.app.ui.common.utils.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.valmera.app.ui.common.utils.callback.InputDialogListener

/** Asks for one line of text. The buttons only report to the listener; the listener dismisses. */
class InputDialog : DialogFragment() {

    private var listener: InputDialogListener? = null
    /**
     * Null until onCreateDialog runs, so text() gives an empty string before then.
     */
    private var input: EditText? = null
    private var inputText: String = ""

    fun setListener(listener: InputDialogListener) {
        this.listener = listener
    }

    /**
     * Works before or after the dialog is built: the text is kept for onCreateDialog and, once the
     * field exists, written into it as well.
     */
    fun setInputText(text: String) {
        inputText = text
        input?.setText(text)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        isCancelable = args.getBoolean(ARG_CANCELABLE)
        input = EditText(requireContext()).apply {
            hint = args.getString(ARG_HINT)
            setText(inputText)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(input)
            .setNegativeButton(args.getString(ARG_NEGATIVE), null)
            .setPositiveButton(args.getString(ARG_POSITIVE), null)
            .create()
    }

    /**
     * AlertDialog's buttons exist only after the dialog is shown, so the handlers are set here.
     * Setting a view click handler replaces the one the builder installed, and that is why
     * pressing a button no longer closes the dialog by itself.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { listener?.onCancel(text()) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { listener?.onOk(text()) }
    }

    private fun text(): String = input?.text?.toString() ?: ""

    companion object {
        const val TAG = "InputDialog"
        private const val ARG_TITLE = "title"
        private const val ARG_NEGATIVE = "negative"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_HINT = "hint"
        private const val ARG_CANCELABLE = "cancelable"

        fun newInstance(title: String, negative: String, positive: String, hint: String, cancelable: Boolean, text: String?): InputDialog =
            InputDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_NEGATIVE, negative)
                    putString(ARG_POSITIVE, positive)
                    putString(ARG_HINT, hint)
                    putBoolean(ARG_CANCELABLE, cancelable)
                }
                inputText = text ?: ""
            }
    }
}
