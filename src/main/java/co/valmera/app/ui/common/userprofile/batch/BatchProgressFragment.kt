/*
 * Shows the batches linked to a profile tab and lets the user act on them according to the role
 * the presenter reports. reloadContent asks the presenter for batch progress by user id and tab
 * category. The presenter answers through the BatchProgressView callbacks here, which switch
 * between the list and an empty state and toggle the refresh spinner. Students request to join
 * through an input dialog, and tutors pick batches in a multi-select activity whose result returns
 * in onActivityResult. The presenter is injected and attached in onAttach and detached in
 * onDetach, and the host activity must implement FragmentListener to learn whether the empty state
 * is showing.
 */
package co.valmera.app.ui.common.userprofile.batch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.common.userprofile.base.UserProfileBaseFragment
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog2
import co.valmera.app.ui.common.utils.dialog.InputDialog
import co.valmera.app.ui.common.utils.callback.InputDialogListener
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.studentDetails.studentattendance.StudentAttendanceActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.event.LoadingEvent
import co.valmera.app.utils.event.ResetEvent
import co.nick.jcdwb.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.fragment_batch_progress.*
import javax.inject.Inject

class BatchProgressFragment : UserProfileBaseFragment(), BatchProgressView {

    companion object {
        /**
         * Stores only metadata and tab, so batchCode stays null after onAttach. A tutor can then
         * open batch details only for rows the adapter marks editable, because a match against a
         * null code is false.
         */
        fun newInstance(data: MetaData?, tab: Tab): BatchProgressFragment {
            val args = Bundle()
            args.putParcelable(PARAM_META_DATA, data)
            args.putParcelable(PARAM_TAB, tab)

            val fragment = BatchProgressFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Adds a batch code that onAttach reads back. A tutor can then open that batch's details
         * even when the adapter reports it as not editable; the comparison ignores case.
         */
        fun newInstanceWithBatchCode(data: MetaData?, tab: Tab, batchCode: String?): BatchProgressFragment {
            val args = Bundle()
            args.putParcelable(PARAM_META_DATA, data)
            args.putParcelable(PARAM_TAB, tab)
            args.putString(PARAM_BATCH_CODE, batchCode)

            val fragment = BatchProgressFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The host activity must implement this, or onAttach throws. showEmptyState passes true and
     * showBatchList passes false, so the host can mirror which of the two views is showing.
     */
    interface FragmentListener {
        fun setEmptyVisible(isVisible: Boolean)
    }

    /**
     * Set by injectDependencies during onAttach. onFabClicked checks isInitialized before using it
     * because the host can call that method at any time.
     */
    @Inject
    lateinit var presenter: BatchProgressPresenter<BatchProgressView>

    private var listener: FragmentListener? = null
    private var adapter: BatchProgressAdapter? = null
    /**
     * Built in setupViews only for students and reused for every join request. For other roles it
     * stays null, so the dialog calls in onFabClicked and the listener do nothing.
     */
    private var inputDialog: InputDialog? = null
    /**
     * The bottom sheet and its option views are replaced on each showOptionsSheet call and hold
     * only the most recently opened sheet.
     */
    private var bottomSheet: BottomSheetDialog? = null
    private var statusOption: TextView? = null
    private var historyOption: TextView? = null
    private var deleteOption: TextView? = null
    private var cancelOption: TextView? = null
    /**
     * Filled from the fragment arguments in onAttach. Other classes can read it but only this
     * fragment sets it.
     */
    var batchCode: String? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read before injection so the value is in place before any presenter callback can reach
        // the adapter listener.
        batchCode = arguments?.getString(PARAM_BATCH_CODE)

        if (context is FragmentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
        // Injection has to happen before presenter.attachView, because the lateinit presenter is not
        // set until then.
        injectDependencies()
        presenter.attachView(this)
    }

    private fun injectDependencies() {
        getFragmentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_batch_progress, container, false)
    }

    /**
     * Without a tab the method returns before anything is wired, leaving no refresh listener, no
     * adapter and no initial load.
     */
    override fun setupViews(view: View) {
        if (tab == null) return
        
        // The join dialog is created up front for students so that a later FAB tap or empty-state
        // button only needs to show it.
        if (presenter.isStudent()) {
            showBatchCodeInput()
        }
        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                reloadContent()
            }
        })
        adapter = BatchProgressAdapter(presenter.isStudent()).apply {
            setListener(object : BatchProgressAdapter.BatchProgressAdapterListener {
                // Every click is logged. Students and parents open the student batch screen for
                // any batch. Other roles open tutor batch details only when the row is editable or
                // its code matches the argument batch code, and any other click does nothing
                // further.
                override fun onBatchSelected(isEditable: Boolean, batchCode: String) {
                    val hashMap = HashMap<String, Any>()
                    hashMap["ACTION"] = "Batches Card Clicked"
                    hashMap["batchCode"] = batchCode
                    EventTracker.trackEvent(requireContext(), hashMap, metaData?.userId ?: -1)
                    if (presenter.isStudent() || presenter.isParent()) {
                        val intent = Intent(requireContext(), StudentBatchDetailsActivity::class.java)
                        intent.putExtra("PARAM_BATCH_CODE", batchCode)
                        startActivity(intent)
                    } else if (isEditable || batchCode.equals(this@BatchProgressFragment.batchCode, ignoreCase = true)) {
                        val intent = Intent(requireContext(), BatchDetailsActivity::class.java)
                        intent.putExtra("PARAM_BATCH_CODE", batchCode)
                        startActivity(intent)
                    }
                }

                // The row supplies the batch data, but the student id comes from this profile's
                // metadata, because the sheet acts on the profile owner.
                override fun onBatchOptionsClicked(batchId: Int, batchCode: String, active: Int, batchCreated: String) {
                    showOptionsSheet(metaData?.studentId, batchCode, active, batchCreated, batchId)
                }
            })
        }
        rv_batch_progress.layoutManager = LinearLayoutManager(requireContext())
        rv_batch_progress.adapter = adapter
        // Load only once the page is visible and nothing has been loaded yet
        if (toPerformApiWork && !isDataLoaded()) {
            reloadContent()
        }
    }

    override fun onRetry() {
        reloadContent()
    }

    /**
     * Part of the view contract; it hands the presenter the dialing code that StringUtils derives
     * from this fragment's context.
     */
    override fun getCountryZipCode(): String {
        return StringUtils.getCountryZipCode(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showBatchCodeInput() {
        // Arguments are title, cancel label, OK label and hint. The listener below is attached
        // once, and the same instance is shown again on each request.
        inputDialog = InputDialog.newInstance("Enter batch code", "Cancel", "OK", "Batch Code", false, null)
        inputDialog?.setListener(object : InputDialogListener {
            override fun onCancel(text: String) {
                val hashMap = HashMap<String, Any>()
                hashMap["ACTION"] = "Request To Join Cancel Clicked"
                EventTracker.trackEvent(requireContext(), hashMap, metaData?.userId ?: -1)
                // Clears the field so the next opening of the reused dialog starts blank.
                inputDialog?.setInputText("")
                inputDialog?.dismiss()
            }

            override fun onOk(text: String) {
                // TextUtils.isEmpty only rejects null or zero-length text, so a code of spaces
                // such as "  " passes and is sent on to the presenter.
                if (!TextUtils.isEmpty(text)) {
                    inputDialog?.setInputText("")
                    hideKeyboard()
                    val hashMap = HashMap<String, Any>()
                    hashMap["ACTION"] = "Request To Join Ok Clicked"
                    hashMap["batchCode"] = text
                    EventTracker.trackEvent(requireContext(), hashMap, metaData?.userId ?: -1)
                    // The analytics event keeps the code as typed while the presenter gets it
                    // lowercased. For example, "AB12" is tracked as "AB12" and requested as
                    // "ab12".
                    val batchCode = text.toLowerCase()
                    presenter.requestToJoinBatch(batchCode, metaData?.studentId)
                    inputDialog?.dismiss()
                } else {
                    showMessage("Batch code cannot be empty!")
                }
            }
        })
    }

    override fun reloadContent() {
        // Without metadata or tab, nothing is fetched and the loaded flag is left as it was, so
        // the next setupViews can try again.
        if (metaData == null || tab == null) return

        presenter.fetchBatchProgress(metaData!!.userId, tab!!.tabCategory)
        // The flag is set as soon as the fetch is issued, not when it succeeds, so a failed load
        // still counts as loaded for the visibility check in setupViews.
        setDataLoaded(true)
    }

    /**
     * Switches to the list view before the picker opens. The selected batches come back later
     * through onActivityResult.
     */
    override fun openBatchSelector(batchesList: ArrayList<BatchBaseModel>) {
        showBatchList()
        Intent(requireContext(), SelectMultiItemActivity::class.java).apply {
            putParcelableArrayListExtra("param_selectable_list", batchesList)
            // Result is handled in onActivityResult under the same request code
            startActivityForResult(this, 1234)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for this request code, with data and metadata present, goes
        // further. If the profile lacks a name or mobile, the selection is dropped and the
        // presenter is never called.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK && data != null && metaData != null) {
            if (!TextUtils.isEmpty(metaData?.name) &&
                    !TextUtils.isEmpty(metaData?.mobile)) {
                // The student is identified by the profile's name and mobile, and the selected
                // items are passed on as the picker returned them.
                presenter.addStudentToBatches(metaData!!.name!!, metaData!!.mobile!!, data.getParcelableArrayListExtra("param_selected_items"))
            }
        }
    }

    /**
     * Reloads this list first, then sends loading-on, loading-off and a reset event on the app bus
     * in that order. onBatchRemoved sends the same three events, so listeners cannot tell an add
     * from a remove.
     */
    override fun onBatchAdded() {
        reloadContent()
        // Let other screens know the batch list changed
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(LoadingEvent(true))
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(LoadingEvent(false))
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(ResetEvent())
    }

    /**
     * Mirrors onBatchAdded: reload, then the same three bus events in the same order.
     */
    override fun onBatchRemoved() {
        reloadContent()
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(LoadingEvent(true))
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(LoadingEvent(false))
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(ResetEvent())
    }

    /**
     * Hides the empty view first, so a list that was empty before becomes visible when items
     * arrive.
     */
    override fun onBatchProgressLoaded(batches: ArrayList<BatchProgressModel>) {
        showBatchList()
        adapter?.setItems(batches)
    }

    override fun showRefreshing() {
        // Changes the spinner only when its state differs. Once the view is gone, the null-aware
        // read yields null, which equals neither false nor true, so nothing happens.
        if (swipe_refresh_layout?.isRefreshing == false) {
            swipe_refresh_layout?.isRefreshing = true
        }
    }

    override fun hideRefreshing() {
        if (swipe_refresh_layout?.isRefreshing == true) {
            swipe_refresh_layout?.isRefreshing = false
        }
    }

    /**
     * Shared entry point for the host's FAB and the empty-state button. Students get the join
     * dialog unless it is already added; isAdded == false is also false when the dialog is null.
     * Tutors with add permission trigger a fetch whose answer arrives in openBatchSelector.
     * Parents and everyone else get no action.
     */
    fun onFabClicked() {
        if (this::presenter.isInitialized) {
            if (presenter.isStudent()) {
                val hashMap = HashMap<String, Any>()
                hashMap["ACTION"] = "Request To Join Clicked"
                EventTracker.trackEvent(requireContext(), hashMap, metaData?.userId ?: -1)
                if (inputDialog?.isAdded == false) {
                    inputDialog?.show(childFragmentManager, InputDialog.TAG)
                }
            } else if (presenter.isTutor() && presenter.canAddToBatch()) {
                val hashMap = HashMap<String, Any>()
                hashMap["ACTION"] = "Add To Batch Button FAB Tutor Clicked"
                EventTracker.trackEvent(requireContext(), hashMap, metaData?.userId ?: -1)
                presenter.fetchBatchesToAdd()
            }
        }
    }

    override fun showEmptyState() {
        batches_empty_view?.visibility = View.VISIBLE
        // Safe calls are used here; without a view (destroyed while the page stays) only the host
        // is told, and the role branches below are skipped.
        rv_batch_progress?.visibility = View.GONE
        batches_empty_view?.findViewById<TextView>(R.id.empty_batches_subtitle_text)?.visibility = View.GONE
        listener?.setEmptyVisible(true)
        // The host has already been told the state is empty; the role-specific texts below need
        // the empty view itself.
        if (batches_empty_view == null) return
        
        // Tutors see the profile name in the title and an "Add To Batch" button. Parents see no
        // button. Any other role is treated as the student and offered "Request To Join".
        if (presenter.isTutor()) {
            val name = metaData?.name
            batches_empty_view.findViewById<TextView>(R.id.empty_batches_title_text).text = "$name is not added to any batch!"
            batches_empty_view.findViewById<TextView>(R.id.empty_batches_button).visibility = View.VISIBLE
            batches_empty_view.findViewById<TextView>(R.id.empty_batches_button).text = "Add To Batch"
        } else {
            when {
                presenter.isParent() -> {
                    batches_empty_view.findViewById<TextView>(R.id.empty_batches_title_text).text = "Your ward is not added to any batch!"
                    batches_empty_view.findViewById<TextView>(R.id.empty_batches_button).visibility = View.GONE
                }
                else -> {
                    batches_empty_view.findViewById<TextView>(R.id.empty_batches_title_text).text = "You are not added to any batch!"
                    batches_empty_view.findViewById<TextView>(R.id.empty_batches_button).visibility = View.VISIBLE
                    batches_empty_view.findViewById<TextView>(R.id.empty_batches_button).text = "Request To Join"
                }
            }
        }

        // The button goes through onFabClicked, so it follows the same role checks as the FAB. For
        // parents the listener is still set, but the button is hidden.
        batches_empty_view.findViewById<TextView>(R.id.empty_batches_button).setOnClickListener {
            onFabClicked()
        }
    }

    /**
     * Undoes showEmptyState's visibility changes and tells the host the empty state is gone.
     */
    private fun showBatchList() {
        batches_empty_view?.visibility = View.GONE
        rv_batch_progress?.visibility = View.VISIBLE
        listener?.setEmptyVisible(false)
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with presenter.attachView in onAttach so the presenter drops the view once the
        // fragment leaves its host.
        presenter.onDetach()
    }

    /**
     * Inflates a new sheet on every call. Option 1 is always attendance history, while options 2
     * and 3 are looked up and shown only for tutors. The status label follows active: YES offers
     * "Make Inactive", NO offers "Make Active", and any other value keeps the layout's own text.
     */
    private fun showOptionsSheet(studentId: Int?, batchCode: String, active: Int, batchCreated: String?, batchId: Int) {
        bottomSheet = BottomSheetDialog(requireContext())
        val bottomSheetView = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        historyOption = bottomSheetView.findViewById(R.id.tv_option_1)
        historyOption?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calendar_outline, 0, 0, 0)
        historyOption?.text = "View Attendance History"
        historyOption?.visibility = View.VISIBLE
        if (presenter.isTutor()) {
            statusOption = bottomSheetView.findViewById(R.id.tv_option_2)
            statusOption?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_inactive, 0, 0, 0)
            when (active) {
                AppConstants.YesNo.YES.value -> {
                    statusOption?.text = "Make Inactive in Batch"
                }
                AppConstants.YesNo.NO.value -> {
                    statusOption?.text = "Make Active in Batch"
                }
            }
            statusOption?.visibility = View.VISIBLE
            deleteOption = bottomSheetView.findViewById(R.id.tv_option_3)
            deleteOption?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
            deleteOption?.text = "Delete from Batch"
            deleteOption?.visibility = View.VISIBLE
        }
        cancelOption = bottomSheetView.findViewById(R.id.tv_cancel)
        cancelOption?.setOnClickListener {
            bottomSheet?.dismiss()
        }
        bottomSheet?.setContentView(bottomSheetView)
        historyOption?.setOnClickListener {
            bottomSheet?.dismiss()
            // A null student id only closes the sheet. An id of -1 still opens the history screen
            // but is left out of the analytics event.
            if (studentId != null) {
                val hashMap = HashMap<String, Any>()
                hashMap["ACTION"] = "View Attendance History"
                if (studentId != -1) {
                    hashMap["studentId"] = studentId
                }
                EventTracker.trackEvent(requireContext(), hashMap, metaData?.userId ?: -1)
                val intent = Intent(context, StudentAttendanceActivity::class.java)
                intent.putExtra("PARAM_BATCH_CODE", batchCode)
                intent.putExtra("PARAM_BATCH_ID", batchId)
                intent.putExtra("PARAM_BATCH_CREATED_DATE", batchCreated)
                // The attendance screen receives a StudentBaseModel with only studentId set, plus
                // the batch code, id and creation date as separate extras.
                intent.putExtra("PARAM_STUDENT", StudentBaseModel().apply {
                    this.studentId = studentId
                })
                startActivity(intent)
            }
        }
        statusOption?.setOnClickListener {
            bottomSheet?.dismiss()
            // Any active value other than YES is treated as currently inactive, for the icon,
            // title and question alike. The presenter receives the current value, not the target
            // one: with active YES the dialog reads "Make Inactive" and updateStudentStatus gets
            // YES.
            val image = if (active == AppConstants.YesNo.YES.value) R.drawable.ic_unpublish_course else R.drawable.ic_publish_course
            ConfirmDialog2(requireContext(), 1, image, if (active == AppConstants.YesNo.YES.value) "Make Inactive" else "Make Active", "Are you sure you want to ${if (active == AppConstants.YesNo.YES.value) "make ${metaData?.name ?: ""} inactive in batch?"
                    else "make ${metaData?.name ?: ""} active in batch?"}","OKAY",
                    object : ConfirmDialog2.ConfirmDialogListener {
                        override fun onConfirm(which: Int) {
                            val hashMap = HashMap<String, Any>()
                            hashMap["ACTION"] = "Student Make Inactive"
                            hashMap["batchCode"] = batchCode
                            // A -1 id is omitted from the event, but a null id is not equal to -1
                            // and is recorded as -1 through the elvis fallback.
                            if (studentId != -1) {
                                hashMap["studentId"] = studentId ?: -1
                            }
                            hashMap["status"] = active
                            EventTracker.trackEvent(requireContext(), hashMap, metaData?.userId ?: -1)
                            presenter.updateStudentStatus(studentId, batchCode, active)
                        }

                        override fun onCancel(which: Int) {

                        }
                    }, false, "").show()
        }
        deleteOption?.setOnClickListener {
            bottomSheet?.dismiss()
            // The presenter is called only when the user confirms, and cancel closes the dialog
            // with no further effect. As with the status option, a null student id is logged as
            // -1.
            ConfirmDialog2(requireContext(), 1, R.drawable.ic_delete_dialog, "Delete", "Are you sure you want to delete ${metaData?.name ?: ""} from batch?", "OKAY",
                    object : ConfirmDialog2.ConfirmDialogListener {
                        override fun onConfirm(which: Int) {
                            val hashMap = HashMap<String, Any>()
                            hashMap["ACTION"] = "Student Removed From Batch"
                            hashMap["batchCode"] = batchCode
                            if (studentId != -1) {
                                hashMap["studentId"] = studentId ?: -1
                            }
                            EventTracker.trackEvent(requireContext(), hashMap, metaData?.userId ?: -1)
                            presenter.removeStudentFromBatch(studentId, batchCode)
                        }

                        override fun onCancel(which: Int) {

                        }
                    }, false, "").show()
        }
        // Shown only after every listener is attached, so no option can be tapped while it is
        // still unwired.
        bottomSheet?.show()
    }
}
