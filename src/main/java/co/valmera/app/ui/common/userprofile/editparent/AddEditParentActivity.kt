/*
 * Builds a small form in code with a name field, a phone field and a Save button, and sends the
 * entered values to the backend as a JSON body. Whether EXTRA_PARENT_ID is present decides both
 * the title and whether the save goes to editParent or addParent. Dependencies are injected in
 * onCreate before any view is built. The request runs on the io scheduler and reports on the ui
 * scheduler, and its subscription lives in disposables until onDestroy clears it.
 */
package co.valmera.app.ui.common.userprofile.editparent

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Adds a parent to the student EXTRA_STUDENT_ID, or with EXTRA_PARENT_ID edits that parent's name
 * and number (EXTRA_USER_NAME, EXTRA_USER_NUMBER); RESULT_OK once the backend has it.
 */
class AddEditParentActivity : AppCompatActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ValmeraApplication).getFragmentComponent().inject(this)
        // Only the key's presence selects edit mode; save later reads the id itself with -1 as its
        // default.
        val editing = intent.hasExtra(EXTRA_PARENT_ID)
        title = if (editing) "Edit Parent" else "Add Parent"
        val name = EditText(this).apply { hint = "Name"; setText(intent.getStringExtra(EXTRA_USER_NAME)) }
        val number = EditText(this).apply {
            hint = "Mobile number"
            inputType = InputType.TYPE_CLASS_PHONE
            setText(intent.getStringExtra(EXTRA_USER_NUMBER))
        }
        val save = Button(this).apply {
            text = "Save"
            setOnClickListener { save(name.text.toString(), number.text.toString(), editing) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(number)
            addView(save)
        })
    }

    private fun save(name: String, number: String, editing: Boolean) {
        // Both fields need non-whitespace text; a blank one shows a toast and nothing is sent.
        if (name.isBlank() || number.isBlank()) {
            Toast.makeText(this, "Enter the name and the number", Toast.LENGTH_SHORT).show()
            return
        }
        // Defaults to -1 when the caller passed no student id extra.
        val studentId = intent.getIntExtra(EXTRA_STUDENT_ID, -1)
        val body = JsonObject().apply {
            addProperty("name", name)
            addProperty("mobile", number)
        }
        val call = if (editing) dataManager.apiService.editParent(studentId, intent.getIntExtra(EXTRA_PARENT_ID, -1), body)
        else dataManager.apiService.addParent(studentId, body)
        disposables.add(
            call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // RESULT_OK lets the caller tell a completed save from a back press, which
                    // leaves the default result.
                    setResult(Activity.RESULT_OK)
                    finish()
                }, { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() })
        )
    }

    override fun onDestroy() {
        // Clearing drops an in-flight request so its callbacks cannot run against a destroyed
        // activity.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
        const val EXTRA_PARENT_ID = "EXTRA_PARENT_ID"
        const val EXTRA_USER_NAME = "EXTRA_USER_NAME"
        const val EXTRA_USER_NUMBER = "EXTRA_USER_NUMBER"
    }
}
