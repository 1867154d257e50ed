package co.valmera.app.ui.tutor.batchdetails.students

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.common.userprofile.UserProfileActivity

/** The students tab of a batch's details; its TAG names the tab to open. A tap opens the student's profile. */
class StudentsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val students = requireArguments().getParcelableArrayList<StudentBaseModel>(PARAM_STUDENTS).orEmpty()
        return ListView(requireContext()).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, students.map { it.name })
            setOnItemClickListener { _, _, position, _ ->
                startActivity(Intent(activity, UserProfileActivity::class.java).apply {
                    putExtra("EXTRA_USER_ID", students[position].studentId.toString())
                })
            }
        }
    }

    companion object {
        const val TAG = "StudentsFragment"
        private const val PARAM_STUDENTS = "PARAM_STUDENTS"

        fun newInstance(students: ArrayList<StudentBaseModel>) = StudentsFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList(PARAM_STUDENTS, students) }
        }
    }
}
