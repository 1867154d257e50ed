/*
 * Shows a tutor's batches as a paged, searchable, sortable list, or a sign-up prompt for guests,
 * and opens batch details or batch creation from it. Batch loads go through
 * BatchesListViewModel.fetchBatches with a query and the sortBy field, and results come back
 * through the batches LiveData to updateBatches, which feeds BatchesListAdapter and the count and
 * empty views. Reloads come from pull-to-refresh, the debounced search stream, a sort change, an
 * app-wide BatchUpdateEvent, reloadContent from the host, and some results from the create or
 * details screens. Scrolling to the last row fetches the next page, and setupViews needs
 * onCreateView to have bound the views and built the view model first.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.batchlist.FragmentBatchListBinding
import co.valmera.app.batchlist.LayoutBatchBinding
import co.valmera.app.data.analytics.AnalyticsHelper
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.analytics.EventLogger
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.utils.isCountEqual
import co.valmera.app.ui.common.utils.isValidCount
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.logException
import co.valmera.app.utils.rx.BatchUpdateEvent
import co.nick.jcdwb.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

@Suppress("NAME_SHADOWING")
class BatchesListingFragment : BaseFragment() {
    /**
     * Help videos picked out of the view model's list by type in setupHelpVideos; null when no
     * video of that type was found.
     */
    private var bottomHelpVideo: HelpVideoData? = null
    private var centerHelpVideo: HelpVideoData? = null
    /**
     * Built in onCreateView, after injection has supplied viewModelFactory; reloadContent and
     * setUserVisibleHint can run before that, which is why they guard or catch.
     */
    private lateinit var viewModel: BatchesListViewModel
    private lateinit var binding: FragmentBatchListBinding
    private lateinit var layoutBatchBinding: LayoutBatchBinding
    private var batchesAdapter: BatchesListAdapter? = null
    private var listener: OnFragmentInteractionListener? = null
    private val searchDisposable by lazy { CompositeDisposable() }
    private var searchSubject: PublishSubject<String>? = null
    private val eventDisposable by lazy { CompositeDisposable() }
    /**
     * Last non-null total reported by the server in updateBatches, passed to CreateBatchActivity
     * as TOTAL_BATCH_COUNT; it stays 0 until a response carries a count.
     */
    private var totalBatchesCount = 0
    /**
     * Tab name from the arguments, forwarded to the details screen on a plain batch or
     * join-request click.
     */
    private var openTab: String? = null
    private var sortMenu: PopupMenu? = null
    /**
     * Keeps the automatic login prompt in updateSignUpViews to a single opening per fragment
     * instance.
     */
    private var signUpPromptShown = false
    /**
     * Sort key sent with every fetch: "createdAt" or "batchName". The label shows the batch-name
     * text only for "batchName" and the recently-added text for anything else.
     */
    private var sortBy = "createdAt"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The child layout binding is cached so the rest of the class can reach list, search and
        // sort views directly.
        binding = FragmentBatchListBinding.inflate(inflater, container, false)
        layoutBatchBinding = binding.layoutBatch
        setupInjection(binding.root)
        // Must come after setupInjection, because viewModelFactory is filled in by the inject
        // call.
        viewModel = ViewModelProvider(this, viewModelFactory)[BatchesListViewModel::class.java]
        return binding.root
    }

    private fun setupInjection(view: View) {
        getFragmentComponent().inject(this)
        setupBaseViews(view as ViewGroup)
    }

    /**
     * Splits into the guest path and the tutor path; both end by observing the view model so
     * loading, errors and results reach the views.
     */
    override fun setupViews(view: View) {
        // Guests get only the sign-up button and its prompt. The early return skips the list,
        // search, sort and bus subscription.
        if (viewModel.isGuest()) {
            layoutBatchBinding.run {
                tvNoBatchText.visibility = View.GONE
                tvNoBatchTextSubTitle.visibility = View.GONE
                llSortType.visibility = View.GONE
                layoutSearchContainer.visibility = View.GONE
                binding.swipeRefreshLayout.isEnabled = false

                btSignup.visibility = View.VISIBLE
                btSignup.setOnClickListener {
                    logEvent("Sign up button click", null, null)
                    openLoginRegistration()
                }
            }
            // Guests still observe, because the sign-up resource decides whether the free material
            // link or the login prompt appears.
            observeViewModel()
            return
        }
        // The add control is the tutor's (canShowAddButton); it shows while this page does.
        setHasOptionsMenu(viewModel.canShowAddButton())
        // Default empty-state title; the search subscriber swaps it for the no-results text while
        // a query is active.
        layoutBatchBinding.tvNoBatchText.text = "Add your first batch"
        layoutBatchBinding.rvBatches.apply {
            layoutManager = LinearLayoutManager(requireContext())
            batchesAdapter = BatchesListAdapter(requireContext(), arrayListOf()).apply {
                setListener(object : BatchesListAdapter.OnBatchClickListener {
                    override fun onItemClick(batch: BatchesListingModel.BatchNew, isAddStudent: Boolean) {
                        logEvent("Batch click", batch.batchId, batch.batchCode)
                        try {
                            val eventMap = HashMap<String, Any?>()
                            eventMap["batchId"] = batch.batchId
                            eventMap["batchCode"] = batch.batchCode
                            eventMap["batchName"] = batch.name
                            AnalyticsTracker.trackEvent(requireContext(), eventMap)
                        } catch (e: Exception) {
                            e.logException()
                        }
                        // When isAddStudent is true the students tab opens, ignoring the tab from
                        // the arguments.
                        if (isAddStudent) {
                            openBatchDetails(batch, StudentsFragment.TAG, false)
                        } else {
                            openBatchDetails(batch, openTab, false)
                        }
                    }

                    override fun onJoinRequestClick(batch: BatchesListingModel.BatchNew, openJoinTab: Boolean) {
                        try {
                            val eventMap = HashMap<String, Any?>()
                            eventMap["batchId"] = batch.batchId
                            eventMap["batchCode"] = batch.batchCode
                            eventMap["batchName"] = batch.name
                            AnalyticsTracker.trackEvent(requireContext(), eventMap)
                        } catch (e: Exception) {
                            e.logException()
                        }
                        // For join requests, openJoinTab is passed on as the join flag instead of
                        // choosing the tab.
                        if (openJoinTab) {
                            openBatchDetails(batch, openTab, true)
                        } else {
                            openBatchDetails(batch, openTab, false)
                        }
                    }
                })
            }
            adapter = batchesAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Worked case: with 20 rows loaded and row 19 the last one visible, 19 + 1 equals
                // the adapter's 20 items, so the next page is requested unless a page is already
                // loading or the view model reports no more batches.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val totalItemCount = layoutManager.findLastVisibleItemPosition() + 1
                    if (totalItemCount == recyclerView.adapter?.itemCount &&
                        !viewModel.isLoadingMore() &&
                        viewModel.hasMoreBatches()
                    ) {
                        // false means append rather than refresh, so the next page uses the
                        // current query and sort order.
                        viewModel.fetchBatches(false, layoutBatchBinding.searchView.query.toString(), sortBy, limit = 0)
                    }
                }
            })
        }

        // Pull-to-refresh restores the sort label and, when a query exists but the search view is
        // collapsed, reopens it so the query being reloaded stays visible before fetching page
        // one.
        binding.swipeRefreshLayout.setOnRefreshListener {
            if (!isLoading()) {
                layoutBatchBinding.tvSortBy.setText(if (sortBy == "batchName") R.string.sort_by_batch_name else R.string.sort_by_recently_added)
                if (!TextUtils.isEmpty(layoutBatchBinding.searchView.query) && layoutBatchBinding.searchView.isIconified) {
                    layoutBatchBinding.tvSearch.visibility = View.GONE
                    layoutBatchBinding.searchView.setIconified(false)
                }
                viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortBy, limit = 0)
            }
        }

        setupSearch()
        setupSortMenu()
        setupHelpVideos()
        observeViewModel()
        // The first load happens here only when the arguments asked for API work and nothing has
        // loaded yet. Otherwise the host calls reloadContent later.
        if (toPerformApiWork && !isDataLoaded()) {
            reloadContent()
        }
        // sortMenu is built by setupSortMenu above; the safe call makes a tap do nothing if it was
        // never built.
        layoutBatchBinding.llSortType.setOnClickListener {
            sortMenu?.show()
        }

        logEvent("Batch Listing landing screen", null, null)

        subscribeToEvents()
    }

    /**
     * When getHelpVideos returns null the whole block is skipped, leaving both help views as the
     * layout defines them and without click handlers.
     */
    private fun setupHelpVideos() {
        viewModel.getHelpVideos()?.let { helpVideos ->
            for (helpVideo in helpVideos) {
                helpVideo?.let {
                    // If several videos share a type, the last one in the list wins, since each
                    // match overwrites the field.
                    if (it.type == AppConstants.HelpVideoType.HOME_BOTTOM.value) {
                        bottomHelpVideo = it
                    }

                    if (it.type == AppConstants.HelpVideoType.HOME_CENTER.value) {
                        centerHelpVideo = it
                    }
                }
            }

            // A help view shows only when a video of its type exists and the view model enables
            // help videos; its button text comes from that video.
            val isHelpVideoVisible = bottomHelpVideo != null && viewModel.isHelpVideoEnabled()
            layoutBatchBinding.llHelpVideos.root.visibility = isHelpVideoVisible.toVisibility()
            if (isHelpVideoVisible) {
                layoutBatchBinding.llHelpVideos.tvHelpText.text = bottomHelpVideo?.buttonText
            }
            val isHelpVideoVisibleCenter = centerHelpVideo != null && viewModel.isHelpVideoEnabled()
            layoutBatchBinding.llHelpVideosCenter.root.visibility = isHelpVideoVisibleCenter.toVisibility()
            if (isHelpVideoVisibleCenter) {
                layoutBatchBinding.llHelpVideosCenter.tvHelpText.text = centerHelpVideo?.buttonText
            }

            // Click handlers are set even when the view is hidden; the null check at click time
            // keeps a missing video from navigating.
            layoutBatchBinding.llHelpVideos.root.setOnClickListener {
                bottomHelpVideo?.let { helpVideo ->
                    DeeplinkNavigator.openHelpVideo(requireContext(), helpVideo)
                }
            }
            layoutBatchBinding.llHelpVideosCenter.root.setOnClickListener {
                centerHelpVideo?.let { helpVideo ->
                    DeeplinkNavigator.openHelpVideo(requireContext(), helpVideo)
                }
            }
        }
    }

    /**
     * Reloads page one from outside the view setup, for the host and for BatchUpdateEvent, and
     * sends a screen event on each call.
     */
    override fun reloadContent() {
        AnalyticsHelper.trackSurvicateEvent("SCREEN_BATCH_DETAILS")
        // reloadContent can be called from the bus or the host before the view exists, so each
        // lateinit is checked before it is touched.
        if (::layoutBatchBinding.isInitialized) {
            if (sortBy == "batchName") {
                layoutBatchBinding.tvSortBy.setText(R.string.sort_by_batch_name)
            } else {
                layoutBatchBinding.tvSortBy.setText(R.string.sort_by_recently_added)
            }
        }
        if (::viewModel.isInitialized) {
            // A refresh always starts from the first page, with the search box's query, which the
            // next pages are fetched with too.
            viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortBy, limit = 0)
            // Turns on the base class progress display in addition to whatever loading state the
            // view model reports.
            showProgress(true)
        }
    }

    private fun subscribeToEvents() {
        // Every BatchUpdateEvent from the app-wide bus reloads the list. Other event types are
        // ignored. A view made again replaces the subscription made for the view before.
        eventDisposable.clear()
        // The bus comes from the application object, so events posted anywhere in the app reach
        // this fragment while the subscription lives.
        eventDisposable.add((requireActivity().applicationContext as ValmeraApplication).getRxBus().toObservable().subscribe {
            when (it) {
                is BatchUpdateEvent -> {
                    reloadContent()
                }
            }
        })
    }

    private fun setupSearch() {
        // Paints the search field's internal plate white so the platform underline background does
        // not show.
        layoutBatchBinding.searchView.findViewById<View>(R.id.search_plate)
            .setBackgroundColor(
                resources.getColor(R.color.white)
            )

        // Tapping the search icon area expands the search view and hides the static label that
        // stands in for it while collapsed.
        layoutBatchBinding.llSearchIcon.setOnClickListener {
            if (layoutBatchBinding.searchView.isIconified) {
                layoutBatchBinding.tvSearch.visibility = View.GONE
                layoutBatchBinding.searchView.setIconified(false)

            }
        }

        // Each keystroke is pushed into this subject; debounce passes on only the text that stays
        // unchanged for 750 ms, so typing "ma" then "mat" within that time gives one fetch with
        // "mat".
        searchSubject = PublishSubject.create()
        searchDisposable.add(
            searchSubject!!
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ query: String ->
                    layoutBatchBinding.tvNoBatchTextSubTitle.visibility = TextUtils.isEmpty(query).toVisibility()
                    // Visibility of the subtitle follows whether the query is empty, and the title
                    // reads as no-results text only while a query is present.
                    if (!TextUtils.isEmpty(query)) {
                        layoutBatchBinding.tvNoBatchText.text = "No batch found"
                    } else {
                        layoutBatchBinding.tvNoBatchText.text = "Add your first batch"
                    }
                    // A new query always refetches from page one with the current sort.
                    viewModel.fetchBatches(true, query, sortBy, limit = 0)
                }, { it.printStackTrace() })
        )

        // Returning false lets SearchView carry out its own close handling after the label is
        // restored.
        layoutBatchBinding.searchView.setOnCloseListener {
            layoutBatchBinding.tvSearch.visibility = View.VISIBLE
            false
        }
        layoutBatchBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // false leaves submit to SearchView's default behaviour; queries are handled only
                // through text changes.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }
        })
        layoutBatchBinding.searchView.setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                layoutBatchBinding.tvSearch.visibility = View.GONE
            }
        })
        // Leaving the field with nothing typed collapses the search view and brings back the
        // label, so an empty expanded box is not left behind.
        layoutBatchBinding.searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus && layoutBatchBinding.searchView.query.toString().isEmpty()) {
                layoutBatchBinding.searchView.onActionViewCollapsed()
                layoutBatchBinding.tvSearch.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Gets -1 when the response had no total; the text is then left as it was. Worked cases: 1
     * gives "1 BATCH", 5 or 0 give "5 BATCHES" and "0 BATCHES".
     */
    private fun updateBatchCount(totalCount: Int) {
        layoutBatchBinding.tvBatchCount.visibility = totalCount.isValidCount().toVisibility()
        if (totalCount != -1) {
            if (totalCount == 1)
                layoutBatchBinding.tvBatchCount.text = String.format(Locale.ENGLISH, "%d BATCH", totalCount)
            else
                layoutBatchBinding.tvBatchCount.text = String.format(Locale.ENGLISH, "%d BATCHES", totalCount)
        }
    }

    /**
     * Starts the details screen with request code 1011, which onActivityResult checks; the tab
     * extra is added only when a tab name is present.
     */
    private fun openBatchDetails(batch: BatchesListingModel.BatchNew?, openTab: String?, openJoinTab: Boolean) {
        val intent = Intent(activity, BatchDetailsActivity::class.java)
        intent.putExtra("PARAM_BATCH_CODE", batch?.batchCode)
        if (!TextUtils.isEmpty(openTab))
            intent.putExtra("param_open_tab", openTab)
        intent.putExtra("PARAM_OPEN_TAB_JOIN", openJoinTab)
        startActivityForResult(intent, 1011)
    }

    //region Interface Methods
    override fun showLoading() {
        // The swipe layout's spinner is the loading indicator for list and sign-up requests alike.
        binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun isLoading() = !binding.swipeRefreshLayout.isRefreshing
    //endregion

    fun noOp() = Unit

    private fun setupSortMenu() {
        // Anchored to the sort row so the popup opens beneath it; the menu's items map to the two
        // sort keys.
        sortMenu = PopupMenu(activity, layoutBatchBinding.llSortType)
        sortMenu?.menuInflater?.inflate(R.menu.menu_batches_sort, sortMenu?.menu)
        sortMenu?.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.sort_option_recently_added -> {
                    layoutBatchBinding.tvSortBy.setText(R.string.sort_by_recently_added)
                    // Choosing the order already in use only resets the label and skips the
                    // refetch.
                    if (sortBy != "createdAt") {
                        sortBy = "createdAt"
                        viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortBy, limit = 0)
                    }
                    true
                }
                R.id.sort_option_batch_name -> {
                    layoutBatchBinding.tvSortBy.setText(R.string.sort_by_batch_name)
                    if (sortBy != "batchName") {
                        sortBy = "batchName"
                        viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortBy, limit = 0)
                    }
                    true
                }
                else -> false
            }
        }
    }

    /**
     * isRefresh comes from the second half of the view model's pair and is passed to the adapter
     * as isBatchListRequest.
     */
    private fun updateBatches(totalBatches: BatchesListingModel.TotalBatchesNew, isRefresh: Boolean) {
        // A missing count keeps the previous total instead of resetting it.
        if (totalBatches.totalBatchesCount != null) totalBatchesCount = totalBatches.totalBatchesCount ?: 0
        totalBatches.batchList?.let { batchesAdapter?.updateBatches(batchList = it, isBatchListRequest = isRefresh) }
        if (totalBatches.totalBatchesCount != null) updateBatchCount(totalBatches.totalBatchesCount ?: 0) else updateBatchCount(-1)
        // The no-batches block follows the adapter's item count after the update.
        layoutBatchBinding.llNoBatches.visibility = (batchesAdapter?.itemCount.isCountEqual(0)).toVisibility()
        // itemCount is not nullable, so the search container is shown whenever the adapter exists,
        // including on an empty list.
        batchesAdapter?.itemCount?.let {
            layoutBatchBinding.layoutSearchContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Also reached from the options menu; nothing happens unless the add control applies to this
     * user, and users who may not create batches get the upgrade sheet instead.
     */
    fun onAddBatchClicked() {
        if (viewModel.canShowAddButton()) {
            if (viewModel.canCreateBatch()) {
                AppConstants.logScreenAction(context, "Batch add icon click")
                val intent = Intent(activity, CreateBatchActivity::class.java)
                intent.putExtra("TOTAL_BATCH_COUNT", totalBatchesCount)
                // Request code 1231 is matched in onActivityResult to reload after a batch is
                // created.
                startActivityForResult(intent, 1231)
            } else {
                UpgradeProTutorFragment().show(childFragmentManager, UpgradeProTutorFragment.TAG)
            }
        }
    }

    /**
     * Runs only when setupViews has called setHasOptionsMenu with true, that is for non-guests
     * allowed to add.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_batches_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items other than add batch are left to the superclass.
        if (item.itemId != R.id.action_add_batch) return super.onOptionsItemSelected(item)
        onAddBatchClicked()
        return true
    }

    private fun observeViewModel() {
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are added again with a new view.
        viewModel.getBatchesResource().observe(viewLifecycleOwner, object : Observer<Resource<Pair<BatchesListingModel.TotalBatchesNew, Boolean>>> {
            override fun onChanged(resource: Resource<Pair<BatchesListingModel.TotalBatchesNew, Boolean>>) {
                when (resource.status) {
                    ResourceStatus.LOADING -> {
                        showLoading()
                    }
                    ResourceStatus.ERROR -> {
                        hideLoading()
                        onError(resource.error?.localizedMessage)
                    }
                    ResourceStatus.SUCCESS -> {
                        hideLoading()
                        resource.data?.let {
                            updateBatches(it.first, it.second)
                        }
                    }
                }
            }
        })
        viewModel.getSignUpResource().observe(viewLifecycleOwner, object : Observer<Resource<Boolean?>> {
            override fun onChanged(resource: Resource<Boolean?>) {
                when (resource.status) {
                    ResourceStatus.LOADING -> {
                        showLoading()
                    }
                    ResourceStatus.ERROR -> {
                        hideLoading()
                        onError(resource.error?.localizedMessage)
                    }
                    ResourceStatus.SUCCESS -> {
                        hideLoading()
                        resource.data?.let {
                            updateSignUpViews(it)
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds an event map with ACTION plus optional batch id and code; any exception, such as
     * requireContext on a detached fragment, is logged rather than thrown.
     */
    private fun logEvent(event: String, batchId: Int?, batchCode: String?) {
        try {
            if (event != "") {
                val eventMap = HashMap<String, Any>()
                eventMap["ACTION"] = event
                if (batchId != null) eventMap.put("batchId", batchId)
                if (batchCode != null) eventMap.put("batchCode", batchCode)
                EventLogger.log(eventMap, requireContext())
            }
        } catch (e: Exception) {
            e.logException()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // After a batch is created, the search view is collapsed and page one is fetched with
            // an empty query, so the new batch appears in the unfiltered list.
            1231 -> {
                if (resultCode == Activity.RESULT_OK) {
                    layoutBatchBinding.tvSearch.visibility = View.VISIBLE
                    layoutBatchBinding.searchView.onActionViewCollapsed()
                    viewModel.fetchBatches(true, "", sortBy, limit = 0)
                }
            }
            1011 -> {
                // From the details screen only result code 12322 triggers the same collapse and
                // unfiltered reload; other results leave the list alone.
                if (resultCode == 12322) {
                    layoutBatchBinding.tvSearch.visibility = View.VISIBLE
                    layoutBatchBinding.searchView.onActionViewCollapsed()
                    viewModel.fetchBatches(true, "", sortBy, limit = 0)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnFragmentInteractionListener; any other host fails at
        // attach time with a RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
        // Arguments are read at attach so toPerformApiWork and openTab are set before setupViews
        // uses them.
        arguments?.let { toPerformApiWork = it.getBoolean("TO_PERFORM_API_WORK", false) }
        openTab = arguments?.getString("param_open_tab")
    }

    override fun onDestroy() {
        // Disposing ends the search and bus subscriptions; completing the subject stops any
        // further query emissions.
        if (!searchDisposable.isDisposed) searchDisposable.dispose()
        if (!eventDisposable.isDisposed) eventDisposable.dispose()
        searchSubject?.onComplete()
        listener = null
        super.onDestroy()
    }

    /**
     * Opens the login and registration screen through the deeplink navigator as a guest user.
     */
    private fun openLoginRegistration() {
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION")
        deeplinkModel.setParamOne("level_0")
        DeeplinkNavigator.navigate(requireContext(), deeplinkModel, AppConstants.UserType.GUEST.value)
    }

    /**
     * Only guests refresh on becoming visible; the catch also covers a call made before
     * onCreateView has built viewModel.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            try {
                if (viewModel.isGuest()) {
                    viewModel.refreshOnVisible()
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /** The pager resumes only the page on screen and sends no visibility hint: resuming is the hint. */
    override fun onResume() {
        // Assigning userVisibleHint goes through the override above, so a resumed guest page
        // refreshes.
        super.onResume()
        @Suppress("DEPRECATION")
        userVisibleHint = true
    }

    /**
     * true shows the sign-up label and a link to free study material; false opens the login screen
     * instead, once per fragment instance.
     */
    private fun updateSignUpViews(shouldShow: Boolean) {
        layoutBatchBinding.tvSignUpLabel1.visibility = shouldShow.toVisibility()
        layoutBatchBinding.tvFreeStudyMaterial.visibility = shouldShow.toVisibility()
        if (shouldShow) {
            layoutBatchBinding.tvFreeStudyMaterial.setOnClickListener {
                logEvent("View Free Study Material", null, null)
                val deeplinkModel = DeeplinkModel()
                deeplinkModel.setScreen("SCREEN_MATERIAL")
                DeeplinkNavigator.navigate(requireContext(), deeplinkModel, AppConstants.UserType.GUEST.value)
            }
        } else {
            if (signUpPromptShown.not()) {
                signUpPromptShown = true
                openLoginRegistration()
            }
        }
    }

    /**
     * Has no members; onAttach only checks that the host implements it.
     */
    interface OnFragmentInteractionListener

    companion object {
        /**
         * These arguments never set TO_PERFORM_API_WORK, so no batches load until reloadContent
         * is called.
         */
        fun newInstance(batchCode: String?, openTab: String?): BatchesListingFragment {
            val args = Bundle()
            args.putString("param_batch_code", batchCode)
            args.putString("param_open_tab", openTab)
            val fragment = BatchesListingFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Same arguments as newInstance plus TO_PERFORM_API_WORK, so when triggerBatchApi is true
         * setupViews loads batches on its own the first time.
         */
        fun newInstanceForApiWork(batchCode: String?, openTab: String?, triggerBatchApi: Boolean): BatchesListingFragment {
            val args = Bundle()
            args.putString("param_batch_code", batchCode)
            args.putString("param_open_tab", openTab)
            args.putBoolean("TO_PERFORM_API_WORK", triggerBatchApi)
            val fragment = BatchesListingFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
