package co.valmera.app.ui.tutor.batchdetails.students

import androidx.fragment.app.Fragment

/** The students tab of a batch's details; its TAG names the tab to open. */
class StudentsFragment : Fragment() {
    companion object {
        const val TAG = "StudentsFragment"
    }
}
