/*
 * Shows one store tab's course list and lets the user page through it, sort it, filter it by
 * filter and category ids, and search it, while the presenter does every load and sends results
 * back through the view callbacks. The tab's settings arrive as a parcelable argument read in
 * onAttach. initViews binds the views, injects the presenter, attaches it and starts the search
 * stream, in that order. The first page loads in onResume. Scrolling to the end appends pages with
 * the current sort and filters, while a sort change, an applied filter, a refresh or a search
 * reloads from the first page. Edits in the filter sheet go into temporary sets and are copied
 * into the selected sets only when Apply is pressed.
 */
package co.valmera.app.ui.common.videostore.adapter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.logException
import co.nick.jcdwb.R

import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Serves as the view for CourseTabPresenter, handles taps on the sort and filter icons in onClick,
 * and receives course taps from CourseListAdapter.
 */
class CourseTabFragment : BaseFragment(), View.OnClickListener, CourseListAdapter.OnCourseClickListener, CourseTabView {

    /**
     * Injected in initViews right before attachView, so any call that reaches the presenter before
     * the view is created would hit an uninitialized lateinit.
     */
    @Inject
    lateinit var presenter: CourseTabPresenter<CourseTabView>
    /**
     * Built only when the tab has sort options; otherwise it stays null, and the show call and the
     * refresh reset become no-ops.
     */
    private var sortMenu: PopupMenu? = null
    private var adapter: CourseListAdapter? = null
    /**
     * Null means unsorted. It is sent as sortId on paging, sort changes and applied filters, and
     * it is set back to null on refresh.
     */
    private var selectedSortId: Int? = null
    private var tabModel: TabModel? = null
    private var filterSheet: BottomSheetDialog? = null
    /**
     * Filter ids committed by the Apply button; paging and reloads read this set, never the
     * temporary one.
     */
    private val selectedFilterIds = HashSet<Int>()
    /**
     * Filter ids being edited while the sheet is open, seeded from selectedFilterIds each time the
     * sheet opens and emptied after Apply.
     */
    private val tempFilterIds = HashSet<Int>()
    /**
     * Category ids committed by Apply, used in the same way as selectedFilterIds.
     */
    private val selectedCategoryIds = HashSet<Int>()
    /**
     * Category ids being edited in the sheet, seeded from selectedCategoryIds when it opens.
     */
    private val tempCategoryIds = HashSet<Int>()
    /**
     * Written on sheet show, dismiss and Clear All, while the dot view's visibility is set on its
     * own in the dismiss and refresh handlers.
     */
    private var dotVisible: Boolean = false
    // Search
    private var searchSubject: PublishSubject<String>? = null
    /**
     * Holds the debounced search subscription; it is disposed before a new one is made and again
     * in onDestroy.
     */
    private var searchDisposable: Disposable? = null


    companion object {
        /**
         * The tab is stored under "param_tab", the same key onAttach reads it back from, so it
         * survives the fragment being recreated.
         */
        fun newInstance(tab: TabModel): CourseTabFragment {
            val args = Bundle()
            args.putParcelable("param_tab", tab)
            val fragment = CourseTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (arguments != null) {
            // Read in onAttach so tabModel is set before onCreateView and setupViews use it; with
            // no arguments it stays null.
            tabModel = (arguments as Bundle).getParcelable("param_tab")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_courses_tab, container, false)
        initViews(view)
        return view
    }

    /**
     * The order matters: the presenter must be injected and attached before the search stream or
     * setupBaseViews can call into it.
     */
    private fun initViews(view: View) {
        unbinder = ButterKnife.bind(this, view)
        getFragmentComponent().inject(this)
        presenter.attachView(this)
        searchSubject = PublishSubject.create()

        // Only the last query typed within a 750 ms pause reaches the presenter. Each search
        // reloads from the start with no sort, filter or category ids, so it does not use the
        // current selection. The subscription of an earlier view ends with it.
        searchDisposable?.dispose()
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)?.
            subscribeOn(Schedulers.io())?.
            observeOn(AndroidSchedulers.mainThread())?.
            subscribe({ query -> presenter.fetchCourses(true, tabModel?.tabCategory, query) }, { }
        )
        setupBaseViews(view as ViewGroup)
    }

    /**
     * Builds an empty adapter, then wires endless scrolling, pull-to-refresh, the sort menu and
     * the filter sheet; no data is requested here.
     */
    override fun setupViews(view: View) {
        val context = requireContext()
        adapter = CourseListAdapter(context, ArrayList(), this)
        requireView().findViewById<RecyclerView>(R.id.rv_courses).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_courses).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_courses).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Adding 1 turns the last visible index into a count, so with 20 items and index
                // 19 visible the value 20 equals itemCount. If no load is running and the
                // presenter reports more pages, the next page is requested with isRefresh false so
                // it is appended, using the current sort and the committed sets.
                val lastPosition = layoutManager.findLastVisibleItemPosition() + 1
                if (requireView().findViewById<RecyclerView>(R.id.rv_courses).adapter != null && lastPosition == requireView().findViewById<RecyclerView>(R.id.rv_courses).adapter?.itemCount &&
                    !presenter.isLoading() && presenter.hasMore()) {
                    presenter.fetchCourses(false, tabModel?.tabCategory,
                            sortId = selectedSortId, filterIds = selectedFilterIds, categoryIds = selectedCategoryIds)
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_filter).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_retry).setOnClickListener { onRetry() }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh drops sort, filters and categories and reloads the first page.
                // The first sort item is checked again to match the unsorted request, and the sort
                // label is emptied as on a new tab.
                requireView().findViewById<TextView>(R.id.tv_sort_type).text = ""
                selectedSortId = null
                selectedFilterIds.clear()
                selectedCategoryIds.clear()
                val menu = sortMenu?.menu
                if (menu != null && menu.size() > 0) {
                    menu.getItem(0)?.isChecked = true
                }
                if (selectedFilterIds.isEmpty() && selectedCategoryIds.isEmpty()) {
                    requireView().findViewById<View>(R.id.dot_view).visibility = View.GONE
                } else {
                    requireView().findViewById<View>(R.id.dot_view).visibility = View.VISIBLE
                }
                // Passes isRefresh true so showCourses clears the list, and leaves out sort,
                // filter and category ids to match the reset just done.
                presenter.fetchCourses(true, tabModel?.tabCategory)
                // The refresh spinner is stopped at once, not when the new data arrives.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            }
        })

        try {
            val sortList = tabModel?.sortData
            if (sortList != null) {
                if (!sortList.isEmpty()) {
                    if (sortList.isNotEmpty()) {
                        requireView().findViewById<ImageView>(R.id.iv_sortType).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_sortType).setOnClickListener(this)
                        // The menu is anchored to the sort icon, so it pops up next to it.
                        sortMenu = PopupMenu(context, requireView().findViewById<ImageView>(R.id.iv_sortType))
                        for (i in sortList.indices) {
                            val sort = sortList[i]
                            // Each option's id becomes the menu item id, which the click listener
                            // sends as the sort id. A null id throws here, and the catch below
                            // logs it and leaves the menu with only the items added so far.
                            sortMenu?.menu?.add(Menu.NONE, sort.id!!, 0, sort.name.toString())
                            // Items are added with Menu.NONE, which is group 0, so this makes the
                            // whole menu a single-choice group in which checking one item unchecks
                            // the rest.
                            sortMenu?.menu?.setGroupCheckable(0, true, true);
                            // The first option starts checked, matching the unsorted first load.
                            if (i == 0) {
                                sortMenu?.menu?.findItem(sort.id!!)?.isChecked = true
                            }
                        }
                        sortMenu?.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                            override fun onMenuItemClick(item: MenuItem?): Boolean {
                                // Choosing the option that is already selected does nothing: no
                                // reload and no analytics event.
                                if (selectedSortId != item?.itemId) {
                                    selectedSortId = item?.itemId
                                    if (!TextUtils.isEmpty(item?.title)) {
                                        requireView().findViewById<TextView>(R.id.tv_sort_type).text = item?.title
                                        item?.isChecked = true
                                    }
                                    val map = HashMap<String, Any?>()
                                    map["sortingOption"] = item!!.title!!
                                    AnalyticsTracker.trackSortChange(requireActivity(), map)
                                    // A new sort reloads from the first page and keeps the
                                    // committed filter and category ids.
                                    presenter.fetchCourses(true, tabModel?.tabCategory,
                                            sortId = selectedSortId,
                                            filterIds = selectedFilterIds, categoryIds = selectedCategoryIds)
                                }
                                return true
                            }
                        })
                        // Undoes the primary tint that onClick puts on the sort icon when the menu
                        // opens.
                        sortMenu?.setOnDismissListener(object : PopupMenu.OnDismissListener {
                            override fun onDismiss(menu: PopupMenu?) {
                                requireView().findViewById<ImageView>(R.id.iv_sortType).setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorSecondaryText))
                            }
                        })
                    }
                } else {
                    // An empty sort list hides the icon with INVISIBLE, so it still takes up its
                    // space in the layout.
                    requireView().findViewById<ImageView>(R.id.iv_sortType).visibility = View.INVISIBLE
                }
            }
        } catch (e: Exception) {
            e.logException()
        }
        // Called once here so the filter icon is hidden when the tab has neither filters nor
        // categories; showFilterSheet builds the sheet again on every open.
        buildFilterSheet()

    }

    override fun onResume() {
        super.onResume()
        // The first load happens here, not in setupViews, and is skipped once data has loaded, so
        // coming back to the tab does not reload it.
        if (!isDataLoaded()) {
            presenter.fetchCourses(false, tabModel?.tabCategory,
                    sortId = selectedSortId, filterIds = selectedFilterIds, categoryIds = selectedCategoryIds)
            showProgress(true)
        }
    }

    /**
     * Retries with isRefresh false and without sort, filter or category ids, and shows the
     * progress view until a callback arrives.
     */
    override fun onRetry() {
        presenter.fetchCourses(false, tabModel?.tabCategory)
        showProgress(true)
    }

    /**
     * Resetting the loading flag here is what lets the scroll listener request the next page. The
     * count label shows the server's totalCount, not the number of loaded items.
     */
    override fun showCourses(isRefresh: Boolean, courseList: CourseListModel.CourseList) {
        presenter.setLoading(false)
        if (isRefresh) {
            adapter?.clearCourses()
        }
        adapter?.addCourses(courseList.courses)

        requireView().findViewById<TextView>(R.id.tv_course_count).text = String.format("%d COURSES", courseList.totalCount)
        // With no courses, the header is hidden only when no filter or category is committed, so
        // after a filter that matches nothing the filter icon stays reachable to change it.
        if ((adapter?.courseList?.size ?: 0) == 0) {

            if (selectedFilterIds.isEmpty() && selectedCategoryIds.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE

        } else {
            // Shows the header again if an earlier empty or no-connection result hid it.
            if (requireView().findViewById<LinearLayout>(R.id.ll_header).visibility == View.INVISIBLE || requireView().findViewById<LinearLayout>(R.id.ll_header).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.ll_header).visibility = View.VISIBLE
            }

            requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
        }
    }

    /**
     * Empties the list and the header and shows the presenter's message in the no-connection view.
     */
    override fun showNoConnection(message: String) {
        adapter?.clearCourses()

        requireView().findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_connection_msg).text = message
        requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
    }

    /**
     * The course status sent to analytics depends on the mode. In purchase mode it comes from
     * isPurchased; otherwise it is set only when isOwn is 0 and comes from isReselling, so a
     * course with isOwn 1 gets no status. Any exception while tracking is swallowed, so the detail
     * screen still opens.
     */
    override fun onCourseClick(courseBaseModel: CourseBaseModel) {
        try {
            val map = HashMap<String, Any?>()
            map["ACTION"] = "Store Course Item Click"
            map["courseId"] = courseBaseModel.id
            map["courseName"] = courseBaseModel.name!!
            if (presenter.isPurchaseMode()){
                if (courseBaseModel.isPurchased == AppConstants.YesNo.YES.value) {
                    map["course_status"] = "PURCHASED"
                } else {
                    map["course_status"] = "NEW"
                }
            }else{
                if (courseBaseModel.isOwn==0){
                    if (courseBaseModel.isReselling==AppConstants.YesNo.YES.value) {
                        map["course_status"] = "IMPORTED"
                    } else {
                        map["course_status"] = "NON-IMPORTED"
                    }
                }
            }
            AnalyticsTracker.trackCourseClick(requireContext(),map)
        } catch (e: Exception) {

        }
        // Opens the batch detail screen with the course's name and id as extras.
        startActivity(Intent(context, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", courseBaseModel.name)
                .putExtra("PARAM_COURSE_ID", courseBaseModel.id))
    }

    /**
     * Completing the subject ends the search stream; the subscription is then disposed and the
     * presenter detached before the base class is torn down.
     */
    override fun onDestroy() {
        searchSubject?.onComplete()
        if (searchDisposable?.isDisposed == false) {
            searchDisposable?.dispose()
        }
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_sortType -> {
                // The sort icon is tinted with the primary color while the menu is open, and the
                // menu's dismiss listener sets it back.
                requireView().findViewById<ImageView>(R.id.iv_sortType).setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
                sortMenu?.show()
            }
            R.id.iv_filter -> {
                val map = HashMap<String, Any?>()
                AnalyticsTracker.trackFilterOpen(requireActivity(), map)
                showFilterSheet()
            }
        }
    }

    /**
     * The temporary sets are filled from the committed ones before the rebuild, because
     * buildFilterSheet sets each checkbox from the temporary sets. Each open therefore starts from
     * the last applied selection.
     */
    private fun showFilterSheet() {
        tempFilterIds.clear()
        tempFilterIds.addAll(selectedFilterIds)

        tempCategoryIds.clear()
        tempCategoryIds.addAll(selectedCategoryIds)

        buildFilterSheet()

        // The listeners are attached after buildFilterSheet because it replaces filterSheet with a
        // new dialog each time.
        filterSheet?.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                if (tempFilterIds.isEmpty() && tempCategoryIds.isEmpty()) {
                    dotVisible = false
                }
                requireView().findViewById<ImageView>(R.id.iv_filter)
                        .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
            }
        })

        // The dot follows the committed sets, not the temporary ones, so closing the sheet without
        // Apply leaves the dot as it was.
        filterSheet?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                requireView().findViewById<ImageView>(R.id.iv_filter)
                        .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorSecondaryText))
                if (selectedFilterIds.isEmpty() && selectedCategoryIds.isEmpty()) {
                    dotVisible = false
                    requireView().findViewById<View>(R.id.dot_view).visibility = View.GONE
                } else {
                    dotVisible = true
                    requireView().findViewById<View>(R.id.dot_view).visibility = View.VISIBLE
                }
            }
        })

        filterSheet?.show()
    }

    /**
     * When the tab has neither filters nor categories, the icon is hidden and the method returns
     * before filterSheet is assigned, so it keeps its earlier value.
     */
    private fun buildFilterSheet() {
        if ((tabModel?.filters as List<NameId>).isEmpty() && (tabModel?.categories as List<NameId>).isEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_filter).visibility = View.INVISIBLE
            return
        }

        filterSheet = BottomSheetDialog(requireActivity())
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_n_options, null)
        // Clear All starts visible only when some filter or category is already committed; the
        // checkbox listeners update it later from the temporary sets.
        if (selectedFilterIds.isEmpty() && selectedCategoryIds.isEmpty()) {
            sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.GONE
        } else {
            sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.VISIBLE
        }
        if ((tabModel?.filters as List<NameId>).isEmpty()) {
            sheetView.findViewById<TextView>(R.id.tv_filter).visibility = View.GONE
        }
        if ((tabModel?.categories as List<NameId>).isEmpty()) {
            sheetView.findViewById<TextView>(R.id.tv_categories).visibility = View.GONE
        }

        sheetView.findViewById<LinearLayout>(R.id.ll_filters).removeAllViews()
        sheetView.findViewById<LinearLayout>(R.id.ll_categories).removeAllViews()
        val options = tabModel?.filters as List<NameId>
        for (option in options) {
            val view = layoutInflater.inflate(R.layout.layout_filter_item, sheetView as ViewGroup, false)
            view.findViewById<TextView>(R.id.tv_filter).text = option.name

            val cbFilter = view.findViewById<CheckBox>(R.id.cb_filter)
            // The option id is kept in the checkbox tag so the shared listener knows which id to
            // add or remove.
            cbFilter.tag = option.id
            cbFilter.setOnCheckedChangeListener { buttonView, isChecked ->
                val id = buttonView.tag as Int
                if (isChecked) {
                    tempFilterIds.add(id)
                } else {
                    tempFilterIds.remove(id)
                }
                if (tempFilterIds.isEmpty() && tempCategoryIds.isEmpty()) {
                    sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.GONE
                } else {
                    sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.VISIBLE
                }
            }

            // The listener is set before the checkbox is checked, so checking it here runs the
            // listener: it adds the id again, which changes nothing in a set, and it updates Clear
            // All.
            cbFilter.isChecked = tempFilterIds.contains(option.id)

            sheetView.findViewById<LinearLayout>(R.id.ll_filters).addView(view)
        }

        val categories = tabModel?.categories as List<NameId>
        for (category in categories) {
            val view = layoutInflater.inflate(R.layout.layout_filter_item, sheetView as ViewGroup, false)
            view.findViewById<TextView>(R.id.tv_filter).text = category.name

            val cbCategory = view.findViewById<CheckBox>(R.id.cb_filter)
            cbCategory.tag = category.id
            cbCategory.setOnCheckedChangeListener { buttonView, isChecked ->
                val id = buttonView.tag as Int
                if (isChecked) {
                    tempCategoryIds.add(id)
                } else {
                    tempCategoryIds.remove(id)
                }
                if (tempFilterIds.isEmpty() && tempCategoryIds.isEmpty()) {
                    sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.GONE
                } else {
                    sheetView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.VISIBLE
                }
            }

            // As with filters, setting the initial state runs the listener, which keeps
            // tempCategoryIds and the Clear All label in step.
            cbCategory.isChecked = tempCategoryIds.contains(category.id)

            sheetView.findViewById<LinearLayout>(R.id.ll_categories).addView(view)
        }

        sheetView.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing changes only the temporary state; the committed sets stay as they were
                // and seed the sheet again on the next open.
                tempFilterIds.clear()
                filterSheet?.dismiss()
            }
        })

        sheetView.findViewById<TextView>(R.id.tv_heading).text = "Filters"
        sheetView.findViewById<TextView>(R.id.tv_clear_all).text = "CLEAR ALL"
        sheetView.findViewById<TextView>(R.id.tv_clear_all).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unchecking each box below runs its listener, which removes the id again and
                // hides Clear All; nothing is committed or reloaded until Apply.
                tempFilterIds.clear()
                tempCategoryIds.clear()
                var view: View? = null
                var viewGroup = sheetView.findViewById<ViewGroup>(R.id.ll_filters)
                for (i in 0 until viewGroup.childCount) {
                    view = viewGroup.getChildAt(i)
                    view.findViewById<CheckBox>(R.id.cb_filter).isChecked = false
                }

                viewGroup = sheetView.findViewById(R.id.ll_categories)
                for (i in 0 until viewGroup.childCount) {
                    view = viewGroup.getChildAt(i)
                    view.findViewById<CheckBox>(R.id.cb_filter).isChecked = false
                }

                dotVisible = false

            }
        })

        // Apply copies the temporary sets into the committed ones, records the filters, empties
        // the temporary sets and dismisses the sheet; the dismiss listener then sets the dot from
        // the committed sets. Finally it reloads from the first page with the current sort.
        sheetView.findViewById<Button>(R.id.btn_apply_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val map = HashMap<String, Any?>()
                selectedFilterIds.clear()
                selectedFilterIds.addAll(tempFilterIds)

                selectedCategoryIds.clear()
                selectedCategoryIds.addAll(tempCategoryIds)
                map["filterActions"] = selectedFilterIds
                AnalyticsTracker.trackFilterApply(requireActivity(), map)

                tempFilterIds.clear()
                tempCategoryIds.clear()

                filterSheet?.dismiss()

                presenter.fetchCourses(true, tabModel?.tabCategory,
                        sortId = selectedSortId,
                        filterIds = selectedFilterIds, categoryIds = selectedCategoryIds)
            }
        })

        filterSheet?.setContentView(sheetView)
    }

    /**
     * Sends the query into the debounced stream. Before initViews creates the subject, the call
     * does nothing.
     */
    fun search(query: String) {
        searchSubject?.onNext(query)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
