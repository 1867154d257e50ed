/*
 * A bottom sheet with three options and a close control, which passes the chosen option to a
 * listener the caller sets. onCreateView inflates the layout through data binding before
 * onViewCreated wires the clicks, so binding is assigned before any click handler reads it. Each
 * option click dismisses the sheet and then calls the matching listener method. With no listener
 * set, an option click only dismisses.
 */
package co.valmera.app.ui.tutor.createtest.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import co.valmera.app.batchlist.UploadPaperBinding
import co.nick.jcdwb.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class UploadPaperSheet : BottomSheetDialogFragment() {

    private lateinit var binding: UploadPaperBinding
    /**
     * The host assigns this after newInstance. It is a plain field, not saved in the fragment
     * arguments, so a sheet the system recreates has none until it is set again.
     */
    var listener: OnActionListener? = null

    interface OnActionListener {
        fun onFirstOptionClicked()
        fun onSecondOptionClicked()
        fun onThirdOptionClicked()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.layout_bottomsheet_upload_que_paper,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run after onCreateView, because every handler reads the lateinit binding.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.closeView.setOnClickListener {
            dismiss()
        }

        binding.firstOptionView.setOnClickListener {
            // The dismiss is requested first and the callback still runs in the same click.
            dismiss()
            listener?.onFirstOptionClicked()
        }

        binding.secondOptionView.setOnClickListener {
            dismiss()
            listener?.onSecondOptionClicked()
        }

        binding.thirdOptionView.setOnClickListener {
            dismiss()
            listener?.onThirdOptionClicked()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * This takes no arguments, so the caller must assign listener separately on the returned
         * instance.
         */
        fun newInstance(): UploadPaperSheet {
            return UploadPaperSheet()
        }
    }
}
