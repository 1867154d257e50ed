/*
 * Robolectric tests for the info tab of student 2's profile, whose sections come from seeded
 * `profileInfo` entries plus a Parents section built from the `parents` table. `open` always opens
 * owner 2 for the given viewer and waits for three section rows, capturing the list in `list`
 * while it waits. Helpers index a section, its sub-section container and a sub-row within it, and
 * `expand` waits until a section's rows are shown. The tests cover expanding sections, the parent
 * hint and its stored flag, and saving edits through `EditUserProfile` and
 * `AddEditParentActivity`. They also cover file downloads behind the storage permission, dial,
 * SMS, mail and chat intents, and the parent edit and delete sheet.
 */
package co.valmera.app.ui.common.userprofile.info

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

// A tall screen, so that every section row is laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class UserProfileInfoFragmentTest {

    private val document = File.createTempFile("report", ".pdf").apply { writeText("report") }

    // Student 2's sections: 1 basic, 2 parents (computed: parent 3), 3 documents.
    private val backend: Backend = TestSupport.startBackend("""{
      "users": [
        {"id": 1, "name": "Asha", "type": 0, "token": "token-1"}, {"id": 2, "name": "Ravi", "type": 1, "token": "token-2", "mobile": "9800000002"},
        {"id": 3, "name": "Meera", "type": 2, "token": "token-3", "mobile": "9800000003"}
      ],
      "profiles": [${listOf(2, 3).joinToString { """{"userId": $it, "tabs": [{"tabName": "Info", "tabCategory": 1}]}""" }}],
      "profileInfo": [
        {"userId": 2, "sectionId": 1, "sectionName": "Basic", "subSections": [
          {"id": 1, "subSectionName": "Name", "value": "Ravi S", "type": "text", "isValueEditable": 1},
          {"id": 2, "subSectionName": "Mobile", "value": "9800000002", "type": "mobile", "isValueEditable": 0},
          {"id": 3, "subSectionName": "Email", "value": "ravi@example.com", "type": "email", "isValueEditable": 1}]},
        {"userId": 2, "sectionId": 3, "sectionName": "Documents", "subSections": [
          {"id": 1, "subSectionName": "Report", "value": "file://${document.path}", "type": "file", "isValueEditable": 0},
          {"id": 2, "subSectionName": "Marksheet", "value": "", "type": "file", "isValueEditable": 0},
          {"id": 3, "subSectionName": "Photo", "value": "", "type": "file", "isValueEditable": 1}]}
      ],
      "parents": [{"id": 1, "studentId": 2, "userId": 3}]
    }""")

    @After
    fun stop() = backend.stop()

    private lateinit var activity: UserProfileActivity
    /**
     * Assigned inside `open`'s wait predicate, so it is set once the list view exists.
     */
    private lateinit var list: RecyclerView

    private fun open(viewerId: Int, viewerType: Int) {
        // The predicate stores the list whenever it is found and stops once Basic, Parents and
        // Documents are bound.
        activity = TestSupport.openProfile(2, viewerId, viewerType, UserProfileInfoFragment::class.java) { root ->
            root.findViewById<RecyclerView>(R.id.recyclerView)?.also { list = it }?.childCount == 3
        }.first
    }

    /**
     * Index 0 is Basic, 1 is Parents, 2 is Documents.
     */
    private fun section(i: Int): View = list.getChildAt(i)

    private fun subs(i: Int): ViewGroup = section(i).findViewById(R.id.ll_sub_sections)

    private fun sub(i: Int, j: Int): View = subs(i).getChildAt(j)

    /**
     * Waits for both visibility and children, since the sub-rows may be filled after the section
     * opens.
     */
    private fun expand(i: Int) {
        section(i).findViewById<View>(R.id.ll_section_header).performClick()
        TestSupport.waitUntil { subs(i).visibility == View.VISIBLE && subs(i).childCount > 0 }
    }

    /**
     * Takes and removes the next started intent.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun sectionsExpandOneAtATimeAndNameReachesHost() {
        open(2, 1)
        // Parents shows up even though no `profileInfo` entry exists for section 2.
        assertEquals(listOf("Basic", "Parents", "Documents"), (0..2).map { section(it).findViewById<TextView>(R.id.tv_section_name).text })
        // The title comes from the Name field, "Ravi S", not the user record's "Ravi".
        assertEquals("Ravi S", activity.title)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), (0..2).map { subs(it).visibility })
        expand(1)
        // Opening one section closes the one that was open.
        assertEquals(View.GONE, subs(0).visibility)
        section(1).findViewById<View>(R.id.ll_section_header).performClick()
        // Clicking an open header closes it, leaving no section open.
        TestSupport.waitUntil { subs(1).visibility == View.GONE }
        assertEquals(View.GONE, subs(0).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_hint).visibility)
    }

    @Test
    fun parentReachesWardSeesHintMayEditAndClosesHint() {
        // Parent 3 on their own profile has a single section listing the ward.
        val (own, root) = TestSupport.openProfile(3, 3, 2, UserProfileInfoFragment::class.java) {
            it.findViewById<RecyclerView>(R.id.recyclerView).childCount == 1
        }
        root.findViewById<ViewGroup>(R.id.ll_sub_sections).getChildAt(0).findViewById<View>(R.id.tv_sub_section_name).performClick()
        // The ward's id travels as a String extra, "2".
        assertEquals("2", shadowOf(own).nextStartedActivity.getStringExtra(UserProfileActivity.EXTRA_USER_ID))
        open(3, 2)
        assertEquals(View.VISIBLE, section(0).findViewById<View>(R.id.tv_edit_section).visibility)
        val hint = activity.findViewById<View>(R.id.ll_hint)
        assertEquals(View.VISIBLE, hint.visibility)
        activity.findViewById<View>(R.id.iv_close_hint).performClick()
        assertEquals(View.GONE, hint.visibility)
        // Closing the hint writes false under `PREF_KEY_PARENT_HINT_VISIBLE` in `valmera_pref`,
        // whose default is true.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        assertEquals(false, prefs.getBoolean("PREF_KEY_PARENT_HINT_VISIBLE", true))
    }

    @Test
    fun editedSectionIsSavedAndNameUpdated() {
        open(2, 1)
        section(0).findViewById<View>(R.id.tv_edit_section).performClick()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        // The position extra is the section index, 0 for Basic.
        assertEquals(0, intent.getIntExtra(EditUserProfile.keyPosition(), -1))
        val editor = Robolectric.buildActivity(EditUserProfile::class.java, intent).setup().get()
        // The editor's content is a ScrollView around a form; child 1 is the name field and the
        // last child saves.
        val form = (editor.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ScrollView).getChildAt(0) as ViewGroup
        (form.getChildAt(1) as EditText).setText("Ravi Kumar")
        form.getChildAt(form.childCount - 1).performClick()
        TestSupport.waitUntil { editor.isFinishing }
        // Hands the editor's result back to the profile as `RESULT_OK`.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        TestSupport.waitUntil { activity.title == "Ravi Kumar" }
        // One edit updates the backend user, the visible field and the stored current-user name.
        assertEquals("Ravi Kumar", backend.rows("users").first { it.get("id").asInt == 2 }.get("name").asString)
        assertEquals("Ravi Kumar", (sub(0, 0).findViewById<TextView>(R.id.tv_sub_section_value)).text.toString())
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        assertEquals("Ravi Kumar", prefs.getString("PREF_KEY_CURRENT_USER_NAME", null))
    }

    @Test
    fun fileFieldDownloadsAndOpensOrExplains() {
        open(2, 1)
        expand(2)
        sub(2, 0).findViewById<View>(R.id.tv_sub_section_value).performClick()
        // With no storage permission the tap only requests it; the low 16 bits hold the fragment's
        // request code.
        assertEquals(345, shadowOf(activity).lastRequestedPermission.requestCode and 0xffff)
        // Clears earlier starts, so the wait below sees only the viewer intent.
        shadowOf(activity).clearNextStartedActivities()

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        sub(2, 0).findViewById<View>(R.id.tv_sub_section_value).performClick()
        TestSupport.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val view = started()
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The view intent points at the downloaded local copy, whose content matches the source
        // file.
        val report = File(view.data!!.path!!)
        assertEquals("report", report.readText())

        // Marksheet is empty and not editable, so the tap gives a toast.
        sub(2, 1).findViewById<View>(R.id.tv_sub_section_value).performClick()
        assertEquals("You do not have permission.", ShadowToast.getTextOfLatestToast())
        // Photo is empty but editable, so the tap opens the editor at section position 2.
        sub(2, 2).findViewById<View>(R.id.tv_sub_section_value).performClick()
        assertEquals(2, shadowOf(activity).nextStartedActivityForResult.intent.getIntExtra(EditUserProfile.keyPosition(), -1))

        // A download that ends after the user left the screen opens nothing.
        report.delete()
        shadowOf(activity).clearNextStartedActivities()
        // Starts another download and removes the fragment at once, before it can finish.
        sub(2, 0).findViewById<View>(R.id.tv_sub_section_value).performClick()
        activity.supportFragmentManager.run { beginTransaction().remove(fragments.first { it is UserProfileInfoFragment }).commitNow() }
        // The file is back to 6 bytes once the download has written it.
        TestSupport.waitUntil { report.length() == 6L }
        // Sleeping and then waiting on a condition that is already true gives any late callback
        // from the download a chance to run before the check.
        Thread.sleep(200)
        TestSupport.waitUntil { true }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun contactsChatAndParentProfile() {
        open(2, 1)
        sub(0, 1).findViewById<View>(R.id.tv_call).performClick()
        // The Mobile field offers both a dial and an SMS intent for the same number.
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:9800000002"), started().let { listOf(it.action, it.dataString) })
        sub(0, 1).findViewById<View>(R.id.tv_sms).performClick()
        assertEquals("smsto:9800000002", started().dataString)
        // Tapping the email value opens a `mailto:` intent.
        sub(0, 2).findViewById<View>(R.id.tv_sub_section_value).performClick()
        assertEquals("mailto:ravi@example.com", started().dataString)

        expand(1)
        sub(1, 0).findViewById<View>(R.id.tv_chat).performClick()
        val chat = started()
        assertEquals(ChatWindowActivity::class.java.name, chat.component?.className)
        // The chat screen receives the parent as a `DbParticipant` parcel.
        val participant = chat.getParcelableExtra<DbParticipant>("Participant_Parcel")!!
        assertEquals(listOf("Meera", 3), listOf(participant.name, participant.userId))
        // Tapping the parent's name opens the parent's own profile.
        sub(1, 0).findViewById<View>(R.id.tv_sub_section_name).performClick()
        assertEquals("3", started().getStringExtra(UserProfileActivity.EXTRA_USER_ID))
    }

    @Test
    fun tutorAddsEditsAndDeletesParent() {
        open(1, 0)
        expand(1)
        section(1).findViewById<View>(R.id.tv_add_parent).performClick()
        val add = shadowOf(activity).nextStartedActivityForResult.intent
        // The add form is told which student to attach the new parent to.
        assertEquals(2, add.getIntExtra("EXTRA_STUDENT_ID", -1))
        val form = Robolectric.buildActivity(AddEditParentActivity::class.java, add).setup().get()
        // The form's child 0 is the name, child 1 the number and child 2 submits.
        val fields = form.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (fields.getChildAt(0) as EditText).setText("Sunil")
        (fields.getChildAt(1) as EditText).setText("9800000009")
        fields.getChildAt(2).performClick()
        TestSupport.waitUntil { form.isFinishing }
        // The result carries no data; the returned OK alone leads to a reload showing two parents.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null)
        TestSupport.waitUntil { subs(1).childCount == 2 }

        sub(1, 0).findViewById<View>(R.id.tv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_option_1).performClick()
        val edit = shadowOf(activity).nextStartedActivityForResult.intent
        // `EXTRA_PARENT_ID` is 3, the parent's user id, not the link row's id 1.
        assertEquals(listOf(3, "Meera", "9800000003"),
            listOf(edit.getIntExtra("EXTRA_PARENT_ID", -1), edit.getStringExtra("EXTRA_USER_NAME"), edit.getStringExtra("EXTRA_USER_NUMBER")))

        sub(1, 0).findViewById<View>(R.id.tv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_option_2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the confirmed delete, only Sunil remains, and the backend no longer links user 3.
        TestSupport.waitUntil { subs(1).childCount == 1 }
        assertEquals("Sunil", sub(1, 0).findViewById<TextView>(R.id.tv_sub_section_name).text)
        assertTrue(backend.rows("parents").none { it.get("userId").asInt == 3 })
    }
}
