/*
 * Shows a user's profile as an accordion list of info sections and routes row actions to editing,
 * contact apps, chat, file download and parent management. onCreateView injects and attaches the
 * presenter, and setupViews wires pull-to-refresh and the hint views before the first load is
 * requested. The presenter answers with onInfoLoaded, which rebuilds the adapter over options and
 * re-expands expandedPosition. Section edits return through onActivityResult with code 1001 and
 * are patched into options in place. Parent add or edit returns with code 101 and triggers a full
 * reload that expands index 1.
 */
package co.valmera.app.ui.common.userprofile.info

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.base.UserProfileBaseFragment
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog2
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DrawableUtils
import co.valmera.app.utils.FileHelper
import co.valmera.app.utils.FileOpener
import co.nick.jcdwb.R
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.fragment_student_info.*
import java.io.File
import java.util.ArrayList
import javax.inject.Inject

/**
 * Implements UserProfileInfoView so the presenter can call back with progress, loaded data and
 * navigation requests.
 */
class UserProfileInfoFragment : UserProfileBaseFragment(), UserProfileInfoView {

    @Inject
    lateinit var presenter: UserProfileInfoPresenter<UserProfileInfoView>

    private lateinit var adapter: InfoAdapter
    /**
     * Index re-expanded after each load. It starts at 0, is set by expandItem, and is forced to 1
     * by refreshInfo and by a code 101 result.
     */
    private var expandedPosition: Int = 0
    /**
     * Assigned only in onInfoLoaded. expandItem and the 1001 result handler index into it, so they
     * must not run before the first load.
     */
    private lateinit var options: ArrayList<InfoAdapterModel>
    /**
     * Created once on first use and then reused. showParentOptions replaces its content view on
     * every call.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    var hintLayout : LinearLayout? = null
    private var closeHintView: ImageView?= null
    private var listener: InfoFragmentListener?= null

    /**
     * The host Activity must implement this, or onAttach throws. It receives the "name" value from
     * section 1 both on load and after an edit.
     */
    interface InfoFragmentListener{
        fun onNameUpdated(name: String)
    }
    private var editParentText: TextView? = null

    private var deleteParentText: TextView? = null

    private var cancelText: TextView? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is InfoFragmentListener){
            this.listener= context
        }else{
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection happens before inflation so the presenter is ready when setupViews and
        // reloadContent run.
        injectDependencies()
        return inflater.inflate(R.layout.fragment_student_info, container, false)

    }

    private fun injectDependencies() {
        getFragmentComponent().inject(this)
        presenter.attachView(this)
    }

    override fun setupViews(view: View) {
        swipe_refresh_layout.setOnRefreshListener {
            // Refresh reloads the same user. The !! calls require metaData and its userId to be
            // non-null, and -1 is sent when the tab or its category is null.
            presenter.loadInfo(metaData!!.userId!!, tab?.tabCategory?:-1)
        }

        hintLayout = view.findViewById(R.id.ll_hint)
        closeHintView = view.findViewById(R.id.iv_close_hint)

        ViewCompat.setNestedScrollingEnabled(recyclerView, false)

        // Loads only when the base class allows API work and no load has been recorded yet, so
        // revisiting the view does not fetch again.
        if (toPerformApiWork && !isDataLoaded())
            reloadContent()
    }

    override fun reloadContent() {
        // Guards against running before injectDependencies. In that case nothing loads and the
        // loaded flag stays false, so a later call can retry.
        if (this::presenter.isInitialized) {
            presenter.loadInfo(metaData!!.userId!!, tab?.tabCategory?:-1)
            // Marked loaded as soon as the request is sent, not when the response arrives.
            setDataLoaded(true)
        }
    }

    /**
     * Keeps at most one section expanded. Example: with 2 expanded, tapping 2 collapses it and
     * returns; tapping 4 collapses 2, expands 4 and scrolls to it.
     */
    override fun expandItem(position: Int) {

        var expandedItem: InfoAdapterModel? = null

        for (item in options) {
            if (item.isExpended) {
                expandedItem = item
                break
            }
        }

        if (expandedItem != null) {
            val expandedIndex = options.indexOf(expandedItem)
            expandedItem.isExpended = false
            options[expandedIndex] = expandedItem
            if (expandedIndex == position) {
                adapter.notifyDataSetChanged()
                return
            }
        }

        // position must be a valid index into options, otherwise this throws.
        val itemToExpand = options[position]

        itemToExpand.isExpended = true
        options[position] = itemToExpand
        adapter.notifyDataSetChanged()
        expandedPosition = position

        recyclerView.scrollToPosition(position)
    }

    /**
     * true shows the base full-screen loader; false shows the pull-to-refresh spinner instead.
     * hideProgress mirrors this split.
     */
    override fun showProgress(progress: Boolean) {
        if(progress){
            this.showLoading()
        }else{
            if(!swipe_refresh_layout.isRefreshing){
                swipe_refresh_layout.isRefreshing = true
            }
        }
    }

    override fun hideProgress(progress: Boolean) {
        if(progress){
            this.hideLoading()
        }else{
            if(swipe_refresh_layout.isRefreshing){
                swipe_refresh_layout.isRefreshing = false
            }
        }
    }

    override fun openUserProfile(userId: Int) {
        startActivity(Intent(activity, UserProfileActivity::class.java).apply {
            // The user id is passed as a String extra.
            putExtra("EXTRA_USER_ID", userId.toString())
        })

    }

    override fun onInfoLoaded(infoResponseModel: InfoResponseModel) {
        // The hint appears only for an editable profile, a parent viewer, a STUDENT-type profile
        // and a hint not yet dismissed. Closing it persists the choice through the presenter.
        if(presenter.isEditable() && presenter.isParentViewer() && metaData?.type == AppConstants.UserRole.STUDENT.value && presenter.isHintVisible()){
            hintLayout?.visibility = View.VISIBLE
            closeHintView?.setOnClickListener {
                presenter.setHintVisible(false)
                hintLayout?.visibility = View.GONE
            }
        }

        val responseModel = infoResponseModel.data.responseData
        // Section 1 is treated as the basic section. Every subsection named "name"
        // (case-insensitive) with a non-null value is reported to the host.
        if (responseModel.isNotEmpty() && responseModel[0].sectionId == 1) {
            val subsections = responseModel[0].subSections
            if (subsections != null && subsections.size > 0) {
                subsections.forEach{
                    if (it.subSectionName?.equals("name", ignoreCase = true) == true) {
                        it.value?.let {
                            listener?.onNameUpdated(it)
                        }
                    }
                }
            }
        }

        options = infoResponseModel.data.responseData
        // A new adapter is built on every load. Its flags are admin-level editing, general
        // editing, and whether the viewer is looking at their own profile, found by comparing the
        // logged-in id with metaData's userId.
        adapter = InfoAdapter(canEditProfile(), presenter.isEditable(), presenter.getLoggedInUser().id == metaData?.userId, options, this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Skipped for an empty list, where expandItem would index out of range.
        if (options.size > 0)
            expandItem(expandedPosition)
    }

    override fun onEditSection(item: InfoAdapterModel, position: Int) {
        // sectionId is left out when it is -1, and sectionName when it is null or empty. The save
        // event below applies the same rule.
        val analyticsMap = hashMapOf<String, Any>().apply {
            put("ACTION", "Profile Section Edit")
            if (item.sectionId != -1) {
                put("sectionId", item.sectionId)
            }
            if (!item.sectionName.isNullOrEmpty()) {
                put("sectionName", item.sectionName.toString())
            }
        }
        EventTracker.trackEvent(requireContext(), analyticsMap, metaData?.userId ?: -1)
        val intent = Intent(requireContext(), EditUserProfile::class.java)
        val bundle = Bundle()
        // The item is wrapped in a Bundle stored under keyItem, and the result is unwrapped the
        // same way.
        bundle.putParcelable(EditUserProfile.keyItem(), item)
        intent.putExtra(EditUserProfile.keyItem(), bundle)
        intent.putExtra(EditUserProfile.keyUserId(), metaData?.userId)
        intent.putExtra(EditUserProfile.keyPosition(), position)
        // Request code 1001 is matched in onActivityResult.
        startActivityForResult(intent, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            val item = data.getBundleExtra(EditUserProfile.keyItem()).getParcelable<InfoAdapterModel>(EditUserProfile.keyItem())
            // -1 means the position extra is missing; the guard below then ignores the result.
            val position = data.getIntExtra(EditUserProfile.keyPosition(), -1)
            if (item != null && position > -1) {
                val analyticsMap = hashMapOf<String, Any>().apply {
                    put("ACTION", "Profile Section Save")
                    if (item.sectionId != -1) {
                        put("sectionId", item.sectionId)
                    }
                    if (!item.sectionName.isNullOrEmpty()) {
                        put("sectionName", item.sectionName.toString())
                    }
                }
                EventTracker.trackEvent(requireContext(), analyticsMap, metaData?.userId ?: -1)
                // The saved copy replaces the old one and is marked expanded, and only that row is
                // rebound.
                item.isExpended = true
                options[position] = item
                adapter.notifyItemChanged(position)
                val subSections = item.subSections
                if (subSections != null) {
                    for (subSection in subSections) {
                        // The host always hears of a non-empty name change, but the presenter
                        // stores it only when the viewer is editing their own profile.
                        if (item.sectionId == 1 && subSection.subSectionName?.equals("name", ignoreCase = true) == true && !subSection.value.isNullOrEmpty()) {
                            subSection.value?.let {
                                listener?.onNameUpdated(it)
                            }
                            metaData?.let {
                                if (it.userId == presenter.getLoggedInUser().id)
                                    presenter.updateName(subSection.value!!)
                            }
                        }
                        // "about" is persisted only for one's own profile and only when non-empty.
                        // The host is not notified.
                        if (item.sectionId == 1 && subSection.subSectionName?.equals("about", ignoreCase = true) == true) {
                            metaData?.let {
                                if (it.userId == presenter.getLoggedInUser().id && !subSection.value.isNullOrEmpty()) {
                                    presenter.updateAbout(subSection.value!!)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Code 101 comes from AddEditParentActivity (add or edit). The whole list is reloaded and
        // index 1 is expanded.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            presenter.loadInfo(metaData!!.userId!!, tab?.tabCategory?:-1)
            expandedPosition = 1
        }
    }

    override fun onFileClicked(position: Int, item: InfoItemModel) {
        // Without storage permission the request is made with code 345, and no download starts
        // here.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadFile(item, position)
        } else {
            requestPermissionsWithCode(345, *presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    private fun downloadFile(item: InfoItemModel,
                             position: Int) {

        var file: File?

        val path = item.value

        // A file row with no path starts inline editing if the value is editable, otherwise it
        // shows a message.
        if (path.isNullOrEmpty()) {
            if (item.isValueEditable == AppConstants.YesNo.YES.value)
                adapter.editItem(position)
            else
                showMessage("You do not have permission.")
            return
        }
        val dirPath = FileHelper.getDownloadDir(requireContext())
        // Keeps the text after the first "/": "docs/a/b.pdf" becomes "a/b.pdf". With no slash,
        // indexOf gives -1 and the whole path is used.
        val fileName = path.substring(path.indexOf("/")+1)
        file = FileHelper.getFile(requireContext(), fileName)

        // Download only when the local copy is missing; otherwise open it directly
        if (file != null && !file.exists()) {

            showProgress(true)

            if (dirPath != null) {
                // The file is saved under dirPath with fileName, so the FileHelper.getFile lookup
                // above finds it on the next tap and skips the download.
                PRDownloader.download(path, dirPath, fileName)
                        .build()
                        .start(object : OnDownloadListener {
                            override fun onDownloadComplete() {

                                // The loader is hidden before the isAdded check, so it is cleared
                                // even if the user has left.
                                hideProgress(true)
                                // Nothing is opened once the user has left the screen.
                                if (!isAdded) return

                                // The file is looked up again after the download, because the
                                // earlier lookup was made before it existed.
                                file = FileHelper.getFile(requireContext(), fileName)
                                file?.let { FileOpener.openFile(requireContext(), it) }
                            }

                            override fun onError(error: com.downloader.Error) {

                                hideProgress(true)
                                if (!isAdded) return

                                Toast.makeText(requireContext(), "Error while downloading File", Toast.LENGTH_SHORT).show()
                            }
                        })
            }
        } else {
            // If FileHelper returned null, nothing is opened.
            file?.let { FileOpener.openFile(requireContext(), it) }
        }
    }

    override fun onContactClicked(type: String, value: String?) {
        // An unknown contact type or a null value does nothing.
        if (type == AppConstants.ContactType.EMAIL.value) {
            value?.let { DrawableUtils.sendEmail(requireContext(), it) }
        } else if (type == AppConstants.ContactType.MOBILE.value) {
            value?.let { DrawableUtils.callNumber(requireContext(), it) }
        } else if (type == AppConstants.ContactType.SMS.value) {
            value?.let { DrawableUtils.sendSms(requireContext(), it) }
        }
    }

    /**
     * The participant travels as a parcelable under "Participant_Parcel". Only name, userId and
     * imageUrl are set.
     */
    private fun openChat(name: String, id: Int, imageUrl: String) {

        val intent = Intent(requireContext(), ChatWindowActivity::class.java)

        val dbParticipant = DbParticipant()
        dbParticipant.name = name
        dbParticipant.userId = id
        dbParticipant.imageUrl = imageUrl

        intent.putExtra("Participant_Parcel", dbParticipant)
        startActivity(intent)

    }

    /**
     * Same reload as a code 101 result, and index 1 is expanded afterwards.
     */
    override fun refreshInfo() {
        presenter.loadInfo(metaData!!.userId!!, tab?.tabCategory?:-1)
        expandedPosition = 1
    }

    override fun openAddParent() {
        val analyticsMap = hashMapOf<String, Any>().apply {
            put("ACTION","Parent Add Click")
        }
        EventTracker.trackEvent(requireContext(), analyticsMap, metaData?.userId ?: -1)
        val intent = Intent(requireContext(), AddEditParentActivity::class.java)
        intent.putExtra("EXTRA_STUDENT_ID",metaData?.studentId)
        // Code 101 triggers a reload when the result is RESULT_OK.
        startActivityForResult(intent,101)
    }

    private fun canEditProfile(): Boolean {
        // True only when the profile is editable and the viewer is an admin.
        return if (!presenter.isEditable()) false else presenter.isAdminUser()
    }

    override fun onChatClicked(item: InfoItemModel) {
        val analyticsMap = hashMapOf<String, Any>().apply {
            put("ACTION","Profile Chat Clicked")
        }
        EventTracker.trackEvent(requireContext(), analyticsMap, metaData?.userId ?: -1)
        // The row's subSectionName is used as the chat name and iconUrl as the avatar. Empty
        // strings stand in when either is null.
        openChat(item.subSectionName ?: "",
                item.id,
                item.iconUrl ?: "")
    }


    override fun onMoreClicked(item: InfoItemModel) {
        showParentOptions(item)
    }

    private fun showParentOptions(item: InfoItemModel){

        if(bottomSheetDialog==null)
            bottomSheetDialog = BottomSheetDialog(requireContext())

        // The content is inflated fresh each time, so the click listeners below capture the item
        // that was tapped.
        val contentView = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new,
            null)

        editParentText = contentView.findViewById(R.id.tv_option_1)
        editParentText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey,0,0,0)
        editParentText?.text = "Edit Parent"
        editParentText?.visibility = View.VISIBLE

        deleteParentText = contentView.findViewById(R.id.tv_option_2)
        deleteParentText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new,0,0,0)
        deleteParentText?.text = "Delete Parent"
        deleteParentText?.visibility = View.VISIBLE

        cancelText = contentView.findViewById(R.id.tv_cancel)
        cancelText?.setOnClickListener {
            val analyticsMap = hashMapOf<String, Any>().apply {
                put("ACTION","Parent More Info Cancel")
            }
            EventTracker.trackEvent(requireContext(), analyticsMap, metaData?.userId ?: -1)
            bottomSheetDialog?.dismiss()
        }

        bottomSheetDialog?.setContentView(contentView)

        editParentText?.setOnClickListener {
            val analyticsMap = hashMapOf<String, Any>().apply {
                put("ACTION","Parent Edit Clicked")
            }
            EventTracker.trackEvent(requireContext(), analyticsMap, metaData?.userId ?: -1)
            bottomSheetDialog?.dismiss()
            val intent = Intent(requireContext(), AddEditParentActivity::class.java)
            intent.putExtra("EXTRA_STUDENT_ID",metaData?.studentId)
            // Edit passes the parent's id, name and number. Add passes only the student id.
            intent.putExtra("EXTRA_PARENT_ID", item.id)
            intent.putExtra("EXTRA_USER_NAME",item.subSectionName)
            intent.putExtra("EXTRA_USER_NUMBER",item.value)
            startActivityForResult(intent,101)
        }


        deleteParentText?.setOnClickListener {
            val analyticsMap = hashMapOf<String, Any>().apply {
                put("ACTION","Parent More Info Delete Clicked")
            }
            EventTracker.trackEvent(requireContext(), analyticsMap, metaData?.userId ?: -1)
            // Nothing happens if the fragment has no context.
            context?.let { context ->
                bottomSheetDialog?.dismiss()
                val parentName = item.subSectionName
                val message = "You are about to remove ${parentName?:""}. All the data will be deleted forever. Are you sure you want to proceed?"
                val confirmListener = object : ConfirmDialog2.ConfirmDialogListener {
                    override fun onConfirm(which: Int) {
                        val analyticsMap = hashMapOf<String, Any>().apply {
                            put("ACTION","Parent Deleted")
                        }
                        EventTracker.trackEvent(requireContext(), analyticsMap, metaData?.userId ?: -1)
                        // parentId is used for deletion, whereas edit sends item.id. Missing ids
                        // fall back to -1.
                        presenter.deleteParent(metaData?.studentId ?: -1, item.parentId ?: -1)
                    }

                    override fun onCancel(which: Int) {}
                }
                ConfirmDialog2(context, 1, R.drawable.ic_delete_dialog, "Delete Confirmation", message, "REMOVE", confirmListener, false, null).show()
            }
        }

        bottomSheetDialog?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The metadata and tab are stored under PARAM_META_DATA and PARAM_TAB.
         */
        fun newInstance(data: MetaData?, tab: Tab): UserProfileInfoFragment {
            val args = Bundle().apply {
                putParcelable(PARAM_META_DATA, data)
                putParcelable(PARAM_TAB, tab)
            }
            val fragment = UserProfileInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
