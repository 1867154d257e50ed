package co.valmera.app.ui.tutor.upgradepro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.nick.jcdwb.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Shown when no more batches may be made on the free plan. Upgrading is a billing service that is
 * not rebuilt here, so the sheet only says that the limit is reached and closes.
 */
class UpgradeProTutorFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_upgrade_pro_tutor, container, false)
        view.findViewById<View>(R.id.bt_close).setOnClickListener { dismiss() }
        return view
    }

    companion object {
        const val TAG = "UpgradeProTutorFragment"
    }
}
