/*
 * Shows a profile's tests as a chart and a list, loaded through the presenter for the batches
 * chosen in a filter sheet. The chosen ids live in batchIds: the sheet's Apply copies them from
 * the filter adapter and reloads. Reloading sends them to the presenter, whose result rebuilds the
 * header, the rows and the chart. The batches offered in the sheet come from the last loaded
 * response, so before the first load the sheet has none to offer.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import co.nick.jcdwb.R
import co.valmera.app.data.model.student.dashboard.StudentTestsResponse
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.charts.StudentTestLineChart
import co.valmera.app.ui.common.userprofile.base.UserProfileBaseFragment
import co.valmera.app.ui.common.userprofile.filter.BatchFilterSheet
import kotlinx.android.synthetic.main.fragment_user_profile_tests.*
import javax.inject.Inject

/** A profile's tests tab: a chart of the tests above their rows; the filter chip narrows both to the batches chosen. */
class StudentTestsFragment : UserProfileBaseFragment(), StudentTestsView {

    @Inject
    lateinit var presenter: StudentTestsPresenter<StudentTestsView>

    // No screen is named for a test, so rows get no click listener.
    private val adapter = StudentTestsAdapter(false, null) { openBatchFilter() }
    private var chart: StudentTestLineChart? = null
    /**
     * Replaced on every showTests; empty until the first response arrives.
     */
    private var batches: List<MyBottomSheetDTO> = emptyList()
    /**
     * Empty means no batch filter; a non-empty set marks the filter chip active.
     */
    private var batchIds: Set<Int> = emptySet()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        getFragmentComponent().inject(this)
        presenter.attachView(this)
        return inflater.inflate(R.layout.fragment_user_profile_tests, container, false)
    }

    override fun setupViews(view: View) {
        chart = StudentTestLineChart(requireContext(), test_chart)
        rv_tests.layoutManager = LinearLayoutManager(requireContext())
        rv_tests.adapter = adapter
        // Loads only when this tab may do API work and has not loaded yet.
        if (toPerformApiWork && !isDataLoaded()) reloadContent()
    }

    override fun reloadContent() {
        // Without metaData nothing is requested and the tab stays marked unloaded.
        metaData?.run {
            presenter.loadTests(userId, tab?.tabCategory, batchIds)
            setDataLoaded(true)
        }
    }

    override fun onRetry() {
        reloadContent()
    }

    override fun showTests(data: StudentTestsResponse.Data.ResponseData?) {
        batches = data?.batches ?: emptyList()
        val tests = data?.tests ?: ArrayList()
        adapter.setTests(getString(R.string.userprofile_tests_count, tests.size), batchIds.isNotEmpty(), tests)
        chart?.bindTests(tests)
    }

    private fun openBatchFilter() {
        val filter = BatchFilterAdapter()
        val sheet = BatchFilterSheet(requireContext(), filter, batches.size,
            { all -> if (all) filter.selectAll() else filter.clearSelection() }, filter::toggleExpanded) {
            // Copied into a new set, so later changes in the adapter do not alter the stored
            // filter.
            batchIds = HashSet(filter.getSelectedBatchIds())
            reloadContent()
        }
        filter.setInteractionListener(object : BatchFilterAdapter.InteractionListener {
            override fun onSelectionChanged(allSelected: Boolean) = sheet.setAllSelected(allSelected)
            override fun onSelectedCountChanged(count: Int) = sheet.setSelectedCount(count)
        })
        filter.setItems(batches)
        // The sheet opens with the current filter already ticked; a copy is passed so the adapter
        // cannot change batchIds.
        filter.selectBatches(HashSet(batchIds))
        sheet.show()
    }

    companion object {
        fun newInstance(data: MetaData?, tab: Tab): StudentTestsFragment = StudentTestsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PARAM_META_DATA, data)
                putParcelable(PARAM_TAB, tab)
            }
        }
    }
}
