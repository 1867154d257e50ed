package co.valmera.app.ui.common.utils.callback

/** The buttons of InputDialog, with the text typed so far. */
interface InputDialogListener {
    /**
     * Neither button closes the dialog; dismissing it is up to the listener.
     */
    fun onCancel(text: String)
    fun onOk(text: String)
}
