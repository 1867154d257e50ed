/*
 * Shows a profile's assignments and narrows them by batch through a bottom sheet. onCreateView
 * attaches the view to the presenter. setupViews wires the list and loads once, if the page may
 * load and has not loaded yet. Each load sends the current batchIds, and the answer refreshes both
 * the rows and the batches the sheet offers. Confirming in the sheet replaces batchIds and loads
 * again.
 */
package co.valmera.app.ui.common.userprofile.assignment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import co.nick.jcdwb.R
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentsTabResponse
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.userprofile.base.UserProfileBaseFragment
import co.valmera.app.ui.common.userprofile.filter.BatchFilterSheet
import kotlinx.android.synthetic.main.fragment_user_profile_list.*
import javax.inject.Inject

/** A profile's assignments tab; the header's filter narrows the list to the batches chosen. */
class AssignmentsFragment : UserProfileBaseFragment(), AssignmentsView {

    @Inject
    lateinit var presenter: AssignmentsPresenter<AssignmentsView>

    // No screen is named for an assignment, so rows get no item listener.
    private val adapter = AssignmentAdapter { openBatchFilter() }
    /**
     * The batches the last answer offered for filtering. It is empty until the first load returns.
     */
    private var batches: List<MyBottomSheetDTO> = emptyList()
    /**
     * The ids of the batches picked in the filter. An empty set means no filter, so all the
     * owner's batches.
     */
    private var batchIds: Set<Int> = emptySet()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        getFragmentComponent().inject(this)
        presenter.attachView(this)
        return inflater.inflate(R.layout.fragment_user_profile_list, container, false)
    }

    override fun setupViews(view: View) {
        rv_profile_list.layoutManager = LinearLayoutManager(requireContext())
        rv_profile_list.adapter = adapter
        // toPerformApiWork is set by the host or by a visible-hint, and isDataLoaded stops a page
        // from loading twice.
        if (toPerformApiWork && !isDataLoaded()) reloadContent()
    }

    override fun reloadContent() {
        metaData?.run {
            presenter.loadAssignments(userId, tab?.tabCategory, batchIds)
            // The page is marked loaded when the request is sent, not when it returns. Without
            // metaData nothing is asked and the flag stays unset.
            setDataLoaded(true)
        }
    }

    override fun onRetry() {
        reloadContent()
    }

    override fun showAssignments(data: AssignmentsTabResponse.Data.ResponseData?) {
        batches = data?.batches ?: emptyList()
        adapter.setItems(data?.assignments ?: ArrayList())
        // The filter shows as active only while at least one batch is picked.
        adapter.setActive(batchIds.isNotEmpty())
    }

    private fun openBatchFilter() {
        val filter = BatchFilterAdapter()
        // The sheet gets the batch count, a select-all switch that ticks or clears every batch,
        // the adapter's expand toggle, and a last callback that applies the choice.
        val sheet = BatchFilterSheet(requireContext(), filter, batches.size,
            { all -> if (all) filter.selectAll() else filter.clearSelection() }, filter::toggleExpanded) {
            // A new set is built from the adapter's selection, and the list is then asked again
            // with it.
            batchIds = HashSet(filter.getSelectedIds())
            reloadContent()
        }
        // The adapter reports each change back, so the sheet's select-all state and count follow
        // every tick.
        filter.setInteraction(object : BatchFilterAdapter.BatchInteractionListener {
            override fun onAllSelectedChanged(isAllSelected: Boolean) = sheet.setAllSelected(isAllSelected)
            override fun onSelectionCountChanged(count: Int) = sheet.setSelectedCount(count)
        })
        filter.setBatches(batches)
        // The sheet opens with the current filter already ticked. A copy is passed, so batchIds
        // changes only in the sheet's last callback.
        filter.applySelection(HashSet(batchIds))
        sheet.show()
    }

    companion object {
        /**
         * The arguments carry the profile's MetaData and this page's Tab, which the base class
         * reads back.
         */
        fun newInstance(data: MetaData?, tab: Tab): AssignmentsFragment = AssignmentsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PARAM_META_DATA, data)
                putParcelable(PARAM_TAB, tab)
            }
        }
    }
}
