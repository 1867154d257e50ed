/*
 * Callbacks for a confirm dialog, each given the dialog that was answered.
 */
package co.valmera.app.ui.common.utils.listeners

import androidx.fragment.app.DialogFragment

interface ConfirmListener {
    fun cancel(dialog: DialogFragment)
    fun accept(dialog: DialogFragment)
}
