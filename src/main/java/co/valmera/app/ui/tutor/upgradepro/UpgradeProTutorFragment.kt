package co.valmera.app.ui.tutor.upgradepro

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Offers the tutor the Pro plan; shown when no more batches may be made on the free plan. */
class UpgradeProTutorFragment : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "UpgradeProTutorFragment"
    }
}
