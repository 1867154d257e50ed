/*
 * Builds a form in code with one labelled text field for each editable entry of the section it
 * receives. Save writes the typed values back into that section object and sends it to the
 * backend. On success it returns the server's copy, wrapped the same way as the input, together
 * with the caller's position.
 */
package co.valmera.app.ui.common.edituserprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Edits the values of an info section (keyItem(): a Bundle holding the section under keyItem()) of
 * the profile keyUserId(); Save stores it through the backend and returns it with keyPosition().
 */
class EditUserProfile : AppCompatActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ValmeraApplication).getFragmentComponent().inject(this)
        // Both !! fail at once unless the caller sends a Bundle under keyItem() that holds the
        // section under the same key.
        val section = intent.getBundleExtra(keyItem())!!.getParcelable<InfoAdapterModel>(keyItem())!!
        title = section.sectionName
        val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Only entries whose isValueEditable equals the YES value get a field; the other entries
        // remain in the section unchanged. Each kept entry is paired with its EditText.
        val fields = section.subSections.orEmpty().filter { it.isValueEditable == AppConstants.YesNo.YES.value }.map { item ->
            form.addView(TextView(this).apply { text = item.subSectionName })
            item to EditText(this).apply { setText(item.value) }.also { form.addView(it) }
        }
        form.addView(Button(this).apply {
            text = "Save"
            setOnClickListener {
                // The typed text overwrites the entries in place, so a failed save still leaves
                // the edited values in the section.
                fields.forEach { (item, field) -> item.value = field.text.toString() }
                save(section)
            }
        })
        setContentView(ScrollView(this).apply { addView(form) })
    }

    /**
     * Without a keyUserId() extra the request uses -1 as the user id.
     */
    private fun save(section: InfoAdapterModel) {
        disposables.add(
            dataManager.apiService.updateInfoSection(intent.getIntExtra(keyUserId(), -1), section.sectionId, section)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ saved ->
                    val result = Intent()
                        .putExtra(keyItem(), Bundle().apply { putParcelable(keyItem(), saved) })
                        .putExtra(keyPosition(), intent.getIntExtra(keyPosition(), -1))
                    // The position is taken from the start intent, or -1 if there was none, so the
                    // caller can place the saved section back in its list.
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }, { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() })
        )
    }

    override fun onDestroy() {
        // Clearing stops a save that is still running, so its result does not reach a finished
        // activity.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Both the caller and this activity use these keys, for the extras of the start intent and of
     * the result.
     */
    companion object {
        fun keyItem(): String = "param_item"

        fun keyUserId(): String = "param_user_id"

        fun keyPosition(): String = "param_position"
    }
}
