/*
 * Shows a paged, searchable list of live-stream recordings for one entity and type, and opens a
 * player, PDF viewer or test screen when an item is tapped. newInstance stores the id and type as
 * arguments; setupView injects dependencies and attaches the presenter, and setupViews reads the
 * arguments and wires the list, search, refresh and go-live controls. Every load goes through
 * presenter.loadContent with the current searchQuery, entityId and type, and results come back
 * through showLiveClasses, which fills the adapter and recomputes the empty state. One
 * CompositeDisposable holds both the debounced search subscription and the app-wide bus
 * subscription for download events, and onDestroy disposes it.
 */
package co.valmera.app.ui.common.livestream

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.uxcam.UxcamTracker
import co.valmera.app.data.db.offlinePlayer.OfflinePlayerItem
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.UiUtils
import co.valmera.app.ui.common.utils.dialogs.ConfirmDialog
import co.valmera.app.ui.common.utils.listeners.ConfirmListener
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentAdapter
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.logException
import co.valmera.app.utils.VideoTypes
import co.nick.jcdwb.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.fragment_live_stream_content.*

import java.util.HashMap
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Acts as the presenter's view and as the adapter's listener, so item taps and download toggles
 * from the list arrive in this class.
 */
class LiveStreamContentFragment : BaseFragment(), LiveStreamContentView, ContentAdapter.AdapterListener {

    @Inject
    lateinit var uxcamTracker: UxcamTracker

    private var adapter: ContentAdapter? = null
    private var offlineManager: OfflineManager ?= null

    @Inject
    lateinit var presenter: LiveStreamContentPresenter<LiveStreamContentView>

    /**
     * Both stay -1 when the fragment was built without the matching argument, and are passed
     * unchanged to every loadContent call.
     */
    private var entityId: Int = -1
    private var type: Int = -1
    
    /**
     * Created in setupSearch, which runs before the bus subscription in setupViews adds to it.
     */
    private var disposables: CompositeDisposable? = null
    private var searchSubject :PublishSubject<String>? = null
    /**
     * Set only by the debounced search stream; refresh, retry, scroll paging and go-live results
     * all reuse it, so they keep the active filter.
     */
    private var searchQuery: String = ""

    companion object {
        private const val PARAM_ID = "PARAM_ID"
        private const val PARAM_TYPE = "PARAM_TYPE"
        /**
         * Only this request code triggers a refresh in onActivityResult.
         */
        private const val ITEM_GO_LIVE_REQ_CODE = 565
        /**
         * Builds the fragment with its id and type in the arguments bundle, which setupViews reads
         * back.
         */
        fun newInstance(id:Int,type:Int): LiveStreamContentFragment {
            return LiveStreamContentFragment().apply {
                arguments = Bundle().apply {
                    putInt(PARAM_ID,id)
                    putInt(PARAM_TYPE,type)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val parent = inflater.inflate(R.layout.fragment_live_stream_content, container, false)
        setupView(parent)
        return parent
    }

    private fun setupView(view: View) {
        // Injection comes first because the rest of the fragment reads presenter and uxcamTracker.
        getFragmentComponent().inject(this)
        presenter.attachView(this)
        setupBaseViews(view as ViewGroup)
        // The same OfflineManager is handed to the adapter and used by toggleOfflineDownload to
        // check, start and delete downloads.
        offlineManager = (activity?.application as ValmeraApplication).getOfflineManager()
    }

    override fun setupViews(view: View) {
        entityId = arguments?.getInt(PARAM_ID, -1) ?: -1
        type = arguments?.getInt(PARAM_TYPE, -1) ?: -1
        // The adapter starts empty; rows arrive only through showLiveClasses.
        adapter = ContentAdapter(requireContext(), arrayListOf(), this, true, presenter.isTutor(), -1)
        setupSearch()
        rv_list.layoutManager = LinearLayoutManager(requireContext())
        rv_list.adapter = adapter
        adapter?.setOfflineManager(offlineManager)
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = recyclerView.layoutManager as LinearLayoutManager
                // Converts the last visible position to a count, e.g. with 20 rows and position 19
                // visible this gives 20, which equals itemCount and requests the next page unless
                // a load is running or the presenter reports no more pages.
                val visibleItemCount = lm.findLastVisibleItemPosition() + 1
                val totalItemCount = rv_list.adapter?.itemCount
                // Load the next page once the last item becomes visible
                if (totalItemCount != null && visibleItemCount == totalItemCount) {
                    if (!presenter.isLoading() && presenter.hasMore())
                        presenter.loadContent(false, searchQuery, entityId, type)
                }
            }
        })

        // With no rows yet this shows the empty state and keeps both go-live controls hidden until
        // a response says going live is allowed.
        updateEmptyState(isGoLive = false)

        fab_live.setOnClickListener {
            trackEvent("Go Live Click", entityId)
            launchGoLive()
        }
        ll_go_live.setOnClickListener {
            trackEvent("Go Live Empty State Click", entityId)
            launchGoLive()
        }

        swipe_refresh_layout.setOnRefreshListener {
            presenter.loadContent(true, searchQuery, entityId, type)
            // The pull indicator is cleared immediately; showLoading and hideLoading manage it
            // separately.
            swipe_refresh_layout.isRefreshing = false
        }

        layout_search_container.setOnClickListener {
            // Tapping the container expands the collapsed SearchView and hides the placeholder
            // label that sits over it.
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }

        layout_search.setOnClickListener {
            if (search_view.isIconified){
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }

        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }

        // Collapses the search box back to its label only when it loses focus with no text, so an
        // active query stays visible.
        search_view.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus && search_view.query.toString().isEmpty()) {
                search_view.onActionViewCollapsed()
                tv_search.visibility = View.VISIBLE
            }
        }

        // Listens on the application bus for download events, including the ones this fragment
        // sends from toggleOfflineDownload, so rows redraw when a download changes.
        disposables?.add((requireActivity().application as ValmeraApplication).getRxBus().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            when (it) {
                                is DownloadSocketEvent -> {
                                    // Any download event carrying an id redraws all rows so their
                                    // download state is shown again.
                                    if (it.id != null) {
                                        adapter?.notifyDataSetChanged()
                                    }
                                }
                                is DownloadUpdateSocketEvent -> {
                                    if (it.isDeleted) {
                                        // The catch keeps a failure inside reloadContent from
                                        // reaching RxJava's error path, which would end this
                                        // subscription.
                                        try {
                                            reloadContent()
                                        } catch (ex: Exception) {
                                            ex.logException()
                                        }
                                    } else {
                                        adapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                        },
                        { it.printStackTrace() })
        )
    }

    override fun reloadContent() {
        // Guards the lateinit presenter in case this is called before injection; the progress
        // indicator is shown either way.
        if (this::presenter.isInitialized) {
            presenter.loadContent(true, searchQuery, entityId, type)
        }
        showProgress(true)
    }

    /**
     * Tutors see either the list or an empty state with go-live controls, students see a fixed
     * message and never those controls; e.g. a tutor with 0 rows and isGoLive true gets the empty
     * state with ll_go_live shown and the floating button hidden.
     */
    private fun updateEmptyState(isGoLive: Boolean) {
        if (presenter.isTutor()) {
            if (adapter?.itemCount!! > 0) {
                ll_empty_state.visibility = View.GONE
                ll_data.visibility = View.VISIBLE
                if (isGoLive)
                    fab_live.show()
                else fab_live.hide()
            } else {
                ll_data.visibility = View.GONE
                ll_empty_state.visibility = View.VISIBLE
                fab_live.hide()
                if (isGoLive)
                    ll_go_live.visibility = View.VISIBLE
                else ll_go_live.visibility = View.GONE
            }
        } else {
            fab_live.hide()
            text_info.visibility = View.GONE
            // Students get their own wording because the empty-state copy otherwise speaks to the
            // tutor.
            tv_empty_description.text = "Your tutor has not done any live streaming. All saved video recordings will be available here."
            ll_go_live.visibility = View.GONE
            if (adapter?.itemCount!! > 0) {
                ll_empty_state.visibility = View.GONE
                ll_data.visibility = View.VISIBLE
            } else {
                ll_data.visibility = View.GONE
                ll_empty_state.visibility = View.VISIBLE
            }
        }
        // With a non-empty searchQuery the title reports no matches instead of no recordings.
        tv_empty_title.text = if (!TextUtils.isEmpty(searchQuery)) "No live recordings found !" else "You don’t have any live recordings yet!"
    }

    private fun launchGoLive() {
        // Type and id are sent as strings; a RESULT_OK return is handled in onActivityResult by
        // reloading the first page.
        startActivityForResult(AgoraLiveClassesActivity.newIntent(requireContext(), type.toString(), entityId.toString(), presenter.getAccessType()), ITEM_GO_LIVE_REQ_CODE)
    }

    /**
     * Builds a fresh PublishSubject and CompositeDisposable each time, so text typed into the
     * SearchView reaches the presenter only through the new debounced stream.
     */
    private fun setupSearch() {
        val searchEditFrame = search_view.findViewById<View>(R.id.search_plate)
        // Paints the SearchView's inner text plate white.
        searchEditFrame.setBackgroundColor(resources.getColor(R.color.white))

        layout_search.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }

        searchSubject = PublishSubject.create()
        // A view made again replaces the subscriptions made for the view before
        disposables?.dispose()
        disposables = CompositeDisposable()
        // Debounce typing so a search request is sent only after the user pauses
        disposables?.add(searchSubject!!.debounce(750, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    searchQuery = it
                    presenter.loadContent(true, searchQuery, entityId, type)

                }, { it.printStackTrace() }))

        search_view.setOnCloseListener {
            tv_search.visibility = View.VISIBLE
            // Returning false lets the SearchView run its default close behaviour after the label
            // is restored.
            return@setOnCloseListener false
        }

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit to the SearchView; searching is driven only by
                // text changes.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke, including clearing the box, is pushed into the subject; an empty
                // string reloads the unfiltered list after the debounce.
                searchSubject?.onNext(newText);
                return true
            }

        })

    }

    override fun showLiveClasses(response: LiveClassListingResponse, isFreshData: Boolean) {
        // Clears the presenter's loading flag so scroll paging can request another page.
        presenter.setLoading(false)
        // A fresh response replaces the list, otherwise its rows are appended as the next page.
        if (isFreshData)
            adapter?.clearItems()

        // A null totalCount is read as -1, so the count label is hidden for null, zero or negative
        // totals.
        if ((response.totalCount ?: -1) > 0) {
            tv_total_count.text = "Total Count (${response.totalCount})"
            tv_total_count.visibility = View.VISIBLE
        } else tv_total_count.visibility = View.GONE

        response.list?.let {
            adapter?.addItems(it)
        }

        // Go-live is enabled only when canGoLive is present and equals the YES value; anything
        // else, including null, disables it.
        val isGoLive = response.canGoLive != null && response.canGoLive == AppConstants.YesNo.YES.value
        updateEmptyState(isGoLive)
    }

    /**
     * Picks one action from the confirm flag, whether the file is already on the device, and the
     * presenter's stored status; the first matching branch wins, and when none matches nothing
     * happens.
     */
    override fun toggleOfflineDownload(contentBaseModel: ContentBaseModel, showConfirm: Boolean) {
        val dataSourceFactory = (activity?.application as ValmeraApplication).getDownloadFactory(true)
        val id = contentBaseModel.id
        val availableOffline = offlineManager?.isDownloaded(Uri.parse(contentBaseModel.url))!!
        // The status is looked up by the content id as a string, the same key the presenter's mark
        // and send calls use below.
        val downloadStatus = presenter.getDownloadStatus(id.toString())

        // With showConfirm the user is asked before the stored download is deleted; the status
        // checks below are skipped.
        if (showConfirm) {

            val dialog = ConfirmDialog.newInstance(
                    getString(R.string.no),
                    getString(R.string.yes),
                    getString(R.string.cancel_offline_download_msg),
                    null
            )

            dialog.setListener(object : ConfirmListener {

                override fun cancel(dialog: DialogFragment) {
                    dialog.dismiss()
                }

                override fun accept(dialog: DialogFragment) {
                    // Sets taskID before deleteDownload so the manager and the call agree on which
                    // download to remove.
                    offlineManager?.let {
                        it.taskID = id.toString()
                        it.deleteDownload(childFragmentManager, it.taskID)
                    }
                    // Reports status 3 to the presenter and broadcasts it on the bus so other
                    // listeners update the same item.
                    presenter.sendDownloadEvent(id.toString(), 3)
                    (activity?.application as ValmeraApplication?)?.getRxBus()?.send(DownloadUpdateSocketEvent(entityId.toString(), contentBaseModel.courseId.toString(), id.toString(), 3))

                    // Only a local status of 2 is moved to 3; other statuses are left as they are.
                    if (contentBaseModel.status == 2) {
                        contentBaseModel.status = 3
                    }
                    dialog.dismiss()
                    adapter?.notifyDataSetChanged()
                }

            })
            dialog.show(childFragmentManager, "DD")

        } else if (!availableOffline && UiUtils.isDownloadable(downloadStatus)) {
            // Not on the device and a downloadable status: marks the id as downloading, tells the
            // presenter, then starts an HLS download with the .m3u8 extension.
            presenter.markDownloading(id.toString())
            presenter.startDownload(contentBaseModel, entityId)
            offlineManager?.download(childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8", dataSourceFactory, false)
        } else if (availableOffline && UiUtils.isDownloadable(downloadStatus)) {
            // Already stored on the device: only report it as downloaded
            contentBaseModel.status = 3
            presenter.startDownload(contentBaseModel, entityId)
        } else if (!availableOffline && downloadStatus == 3) {
            // Not on the device while the stored status is 3: the same mark, report and download
            // sequence runs again.
            presenter.markDownloading(id.toString())
            presenter.startDownload(contentBaseModel, entityId)
            offlineManager?.download(childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8", dataSourceFactory, false)
        } else if (downloadStatus == 0) {
            // Status 0 reports and starts the download without marking it as downloading first.
            presenter.startDownload(contentBaseModel, entityId)
            offlineManager?.download(childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8", dataSourceFactory, false)
        }

    }

    /**
     * Chooses the player by checking videoType in a fixed order: YouTube, Agora, JW Player, then
     * Exo-hosted; an empty url or any other type opens nothing.
     */
    private fun openVideo(model: ContentBaseModel) {
        // A null or -1 limit means no restriction, so either flag is true only for a real limit.
        val isCountRestricted = model.videoMaxCount != null && model.videoMaxCount != -1
        val isDurationRestrict = model.videoMaxDuration != null && model.videoMaxDuration != -1L
        if (!TextUtils.isEmpty(model.url)) {
            if (model.videoType.contains(VideoTypes.VideoType.YOUTUBE.type)) {
                startActivity(Intent(context, PlayVideoActivity::class.java)
                        .putExtra("PARAM_SOURCE", "Course")
                        .putExtra("PARAM_SOURCE_ID", entityId.toString())
                        .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                        .putExtra("PARAM_VIDEO_ID", StringUtils.getYoutubeVideoId(model.url)))
            } else {
                if (model.videoType.contains(VideoTypes.VideoType.AGORA.type)) {
                    // Agora recordings go to the offline player with no seek position or play
                    // state, both set to -1.
                    val offlinePlayerItem = OfflinePlayerItem(model.id.toString(), model.name, "", -1, "", model.url, entityId, model.vidKey, -1L)
                    offlinePlayerItem.lastSeek = -1
                    offlinePlayerItem.playStatus = -1
                    startActivity(ExoPlayerActivity.newIntent(requireContext(), offlinePlayerItem, 1))
                } else {
                    if (model.videoType.contains(VideoTypes.VideoType.JW_PLAYER.type)) {
                        // Restart from the beginning when the video was watched to the end
                        if (model.lastSeek != null && model.lastSeek == model.durationInMiliSecond) {
                            model.lastSeek = 0L;
                        }
                        val intent = Intent(context, JWPlayerActivity::class.java)
                        intent.putExtra("PARAM_KEY", model.vidKey)
                                .putExtra("PARAM_TITLE", model.name)
                                .putExtra("PARAM_DESC", model.description)
                                .putExtra("PARAM_THUMBNAIL", model.thumbnailUrl)
                                .putExtra("PARAM_WATERMARK_LOGO", model.watermarkUrl)
                                .putExtra("PARAM_CONTENT_ID", model.id)
                                .putExtra("PARAM_CONTENT_TYPE", model.type)
                                .putExtra("PARAM_COURSE_ID", -1)
                                .putExtra("PARAM_IS_COUNT_RESTRICTED", isCountRestricted)
                                .putExtra("PARAM_IS_DURATION_RESTRICTED", isDurationRestrict)
                                .putExtra("PARAM_LAST_SEEK", model.lastSeek)
                                .putExtra("PARAM_RESTRICT_DURATION", model.videoDurationAvailable)
                        if (!TextUtils.isEmpty(model.url)) {
                            intent.putExtra("PARAM_URL", model.url)
                        }
                        // JW Player and Exo-hosted both use request code 71; onActivityResult does
                        // not reload for it.
                        startActivityForResult(intent, 71)

                    } else {
                        if (model.videoType.contains(VideoTypes.VideoType.EXO_HOSTED.type)) {
                            if (model.lastSeek != null && model.lastSeek == model.durationInMiliSecond) {
                                model.lastSeek = 0L;
                            }
                            // Cleared to -1 before the model is passed to the player, matching the
                            // -1 course id the JW Player path sends.
                            model.courseId = -1
                            startActivityForResult(OnlineExoPlayerActivity.newIntent(requireContext(), model, 1), 71)
                        }
                    }
                }
            }
        }
    }


    override fun onVideoClicked(contentBaseModel: ContentBaseModel) {
        openVideo(contentBaseModel)
    }

    override fun openPdf(contentBaseModel: ContentBaseModel) {
        // Passes the document url, name and description straight from the row to the viewer.
        startActivity(Intent(context, PdfViewerActivity::class.java)
                .putExtra("PARAM_DOC_URL", contentBaseModel.url)
                .putExtra("PARAM_DOC_NAME", contentBaseModel.name)
                .putExtra("PARAM_DOC_DESCRIPTION", contentBaseModel.description))
    }

    override fun onTestClicked(contentBaseModel: ContentBaseModel, fromAnalytics: Boolean) {
        // -1 total attempts means unlimited attempts
        if (contentBaseModel.totalAttempts == -1) {
            if (contentBaseModel.scoredMarks == null) {
                openTestInstructions(contentBaseModel)
            } else {
                openTestStats(contentBaseModel)
            }
        } else {
            // With limited attempts, e.g. totalAttempts 3 and 1 remaining, at least one attempt
            // was used, so tutors get instructions and students get stats; with 3 of 3 remaining
            // both get instructions.
            if (contentBaseModel.numberOfAttemptsRemaining < contentBaseModel.totalAttempts) {
                if (presenter.isTutor()) {
                    openTestInstructions(contentBaseModel)
                } else {
                    openTestStats(contentBaseModel)
                }
            } else openTestInstructions(contentBaseModel)
        }
    }

    private fun openTestStats(model: ContentBaseModel) {
        // Opens results for the test within this entity, passing the remaining attempts count.
        startActivity(Intent(context, StoreTestStatsActivity::class.java)
                .putExtra("PARAM_COURSE_ID", entityId)
                .putExtra("PARAM_BATCH_TEST_ID", model.testId)
                .putExtra("PARAM_CONTENT_ID", model.id)
                .putExtra("PARAM_TEST_NAME", model.name)
                .putExtra("PARAM_NO_OF_ATTEMPTS", model.numberOfAttemptsRemaining)
        )
    }

    private fun openTestInstructions(model: ContentBaseModel) {
        // Native tests open instructions with the CMS token under request code 69; others load
        // testUrl in a web view under code 70.
        if (model.isTestNative == AppConstants.YesNo.YES.value) {
            startActivityForResult(Intent(context, InstructionsActivity::class.java)
                    .putExtra("PARAM_TEST_ID", model.testId)
                    .putExtra("PARAM_CMS_ACT", model.cmsAccessToken), 69)
        } else {
            startActivityForResult(Intent(context, CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", model.testUrl), 70)
        }
    }

    override fun showLoading() {
        // The synthetic view is null once the layout is gone, so a late presenter callback must
        // not touch it.
        if (swipe_refresh_layout != null) {
            if (!swipe_refresh_layout.isRefreshing)
                swipe_refresh_layout.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (swipe_refresh_layout != null) {
            if (swipe_refresh_layout.isRefreshing)
                swipe_refresh_layout.isRefreshing = false
        }
    }

    override fun onRetry() {
        // Reloads the first page with the current filter and clears the pull indicator.
        presenter.loadContent(true, searchQuery, entityId, type)
        swipe_refresh_layout.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful go-live session reloads from the first page so the new recording can
        // appear.
        if (requestCode == ITEM_GO_LIVE_REQ_CODE && resultCode == Activity.RESULT_OK) {
            presenter.loadContent(true, searchQuery, entityId, type)
            swipe_refresh_layout.isRefreshing = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends both the search stream and the bus subscription so neither calls into the fragment
        // after it is destroyed.
        disposables?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    private fun trackEvent(title: String, entityId: Int) {
        val properties = HashMap<String, Any>()
        // The event carries the fragment's entityId field under the batchId key.
        properties["batchId"] = this.entityId
        uxcamTracker.logEvent(title, properties)
    }


}
