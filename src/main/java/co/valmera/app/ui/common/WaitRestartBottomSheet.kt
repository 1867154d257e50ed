/*
 * Shows a bottom sheet asking the user to restart the app. The restart button relaunches the app's
 * launcher activity in a new, cleared task. Cancelling the sheet instead notifies the hosting
 * activity through Callback, if the host implements it.
 */
package co.valmera.app.ui.common

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.nick.jcdwb.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WaitRestartBottomSheet : BottomSheetDialogFragment() {

    private var listener: Callback? = null

    interface Callback {
        fun onRestartRequested()
    }

    companion object {
        fun create(deeplink: DeeplinkModel): WaitRestartBottomSheet {
            return WaitRestartBottomSheet()
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callback leaves this null, and cancelling then does
        // nothing.
        this.listener = context as? Callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_wait_restart, container, false)
        val button: Button = view.findViewById(R.id.bt_restart)
        button.setOnClickListener(RestartClickListener(view))
        return view
    }

    /**
     * Runs on back press or an outside tap, not when the sheet is dismissed from code.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        this.listener?.onRestartRequested();
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Relaunches the app from its launcher entry in a fresh task
    private class RestartClickListener(private val view: View) : View.OnClickListener {
        override fun onClick(v: View) {
            val context = view.context
            // If the package has no launcher entry, there is no intent and the tap is ignored.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            // NEW_TASK allows the start from any context, and CLEAR_TASK drops the existing back
            // stack so the app starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

}
