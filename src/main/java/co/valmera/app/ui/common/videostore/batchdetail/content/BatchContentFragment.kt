/*
 * Shows one folder of a course's content as a paged, searchable list, or, when built with a single
 * content item, only that item's top video panel, and sends each tap to a player, PDF viewer, test
 * screen, purchase flow or offline download. The host activity must implement ContentListener,
 * which supplies the course price and wallet balance and handles purchases. The injected presenter
 * fetches pages and calls back into showContent, showNoConnection and the refresh methods.
 * setupViews reads the arguments, wires up the list, app bar, search and bus events, then starts
 * the first load. A load either clears the adapter and pagination or appends the next page, and
 * results from launched screens trigger fresh loads.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.utils.UiUtils
import co.valmera.app.ui.common.utils.listeners.ConfirmListener
import androidx.fragment.app.DialogFragment
import co.valmera.app.ui.common.utils.dialogs.ConfirmDialog
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DrawableUtils
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.logException
import co.valmera.app.utils.VideoTypes
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

class BatchContentFragment : BaseFragment(), ContentAdapter.AdapterListener, ContentView, AppBarLayout.OnOffsetChangedListener {

    companion object Factory {
        /**
         * Builds the list mode of the fragment. isFreeContent defaults to -1, and the same -1 is
         * used as the fallback wherever the field is read, so it is passed to the presenter
         * unchanged when the caller omits it.
         */
        fun newInstance(folderId: Int, courseId: Int, isFreeContent: Int = -1): BatchContentFragment {
            val args = Bundle()
            args.putInt("PARAM_FOLDER_ID", folderId)
            args.putInt("PARAM_COURSE_ID", courseId)
            args.putInt("PARAM_IS_FREE_CONTENT", isFreeContent)
            val fragment = BatchContentFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the detail mode for one item. PARAM_IS_DETAIL_VIEW makes showContent render only
         * this model in the top video panel, and setupSearch hide the search bar. The folder id is
         * fixed at -1.
         */
        fun newInstanceWithContent(courseId: Int, contentModel: ContentBaseModel): BatchContentFragment {
            val args = Bundle()
            args.putBoolean("PARAM_IS_DETAIL_VIEW", true)
            args.putInt("PARAM_FOLDER_ID", -1)
            args.putInt("PARAM_COURSE_ID", courseId)
            args.putSerializable("PARAM_CONTENT_MODEL", contentModel)
            val fragment = BatchContentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set from the arguments in setupViews. loadContent force-unwraps it, so no load may start
     * before setupViews has run.
     */
    private var folderId: Int? = null
    private var isFreeContent: Int? = null
    private var contentModel: ContentBaseModel? = null

    @Inject
    lateinit var presenter: ContentPresenter<ContentView>

    private var adapter: ContentAdapter? = null
    private var isDetailView = false
    private var courseId = -1
    private var courseName = ""
    /**
     * Null until the host reports a wallet balance in showContent. After that it is true when the
     * balance is zero or less. Every lock check treats true as "everything playable" and compares
     * with true or false explicitly, so null falls through to the per-item locked flag.
     */
    private var courseFree: Boolean? = null
    /**
     * Vertical scroll offset of the list. Together with appBarOffset it decides in
     * updateRefreshEnabled whether pull-to-refresh is allowed.
     */
    private var scrollOffset = 0
    private var appBarOffset = 0

    /**
     * Item waiting on the storage permission request. onPermissionResult downloads it once request
     * 72 is granted.
     */
    private var pendingContent: ContentBaseModel? = null

    /**
     * Recreated in setupViews. Nothing in this class subscribes to it or emits into it.
     */
    private var searchSubject: PublishSubject<String>? = null
    private var disposables: CompositeDisposable? = null
    private var timer: Timer? = null
    /**
     * Handler bound to the thread that creates the fragment. The search TimerTask runs on the
     * Timer's own thread and posts through this handler, so presenter and view calls happen back
     * on that thread.
     */
    private val handler = Handler()
    /**
     * True when the latest load was a fresh one, false when it appended a page. showContent picks
     * a new top video only after a fresh load.
     */
    private var autoLoad = true

    private var offlineManager: OfflineManager? = null

    private var listener: ContentListener? = null

    interface ContentListener {
        fun onBuyContent(contentId: Int, coursePrice: Long, courseId: Int, courseName: String)
        fun onBuyContentItem(courseId: Int, contentModel: ContentBaseModel, coursePrice: Long, courseName: String)
        fun getCoursePrice(): Long
        fun getWalletBalance(): Long?
        fun closeActivity()
        fun onPurchaseRequested()
        fun onPurchaseSuccess()
        fun trackEvent(eventName: String, bundle: Boolean)
    }

    /**
     * The host must implement ContentListener. Any other context makes attach fail with a
     * RuntimeException, so later listener!! calls rely on this check.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ContentListener) {
            listener = context
        } else
            throw RuntimeException("$context must implement ContentAdapter.ContentListener")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_content, container, false)

        initViews(view)

        return view
    }

    /**
     * Binding, injection and presenter attach happen here, before setupViews uses
     * presenter.isTutor().
     */
    private fun initViews(view: View) {
        unbinder = ButterKnife.bind(this, view)

        getFragmentComponent().inject(this)
        presenter.attachView(this)

        setupBaseViews(view as ViewGroup)
        // The offline manager comes from the application object and is handed to the adapter in
        // setupViews, after this call.
        offlineManager = (activity?.application as ValmeraApplication).getOfflineManager()
    }

    override fun setupViews(view: View) {

        val context = requireContext()
        folderId = arguments!!.getInt("PARAM_FOLDER_ID")
        courseId = arguments!!.getInt("PARAM_COURSE_ID")
        isFreeContent = arguments!!.getInt("PARAM_IS_FREE_CONTENT", -1)
        // Only newInstanceWithContent puts this flag. Arguments from newInstance leave it false.
        isDetailView = arguments?.getBoolean("PARAM_IS_DETAIL_VIEW") ?: false
        searchSubject = PublishSubject.create()
        // The subscriptions of an earlier view end with it.
        disposables?.dispose()
        disposables = CompositeDisposable()
        // The content model is present only for the detail mode. showContent unwraps it with !!
        // when isDetailView is true.
        if (arguments != null && arguments?.containsKey("PARAM_CONTENT_MODEL") == true)
            contentModel = arguments?.getSerializable("PARAM_CONTENT_MODEL") as ContentBaseModel


        // The app bar reports its collapse offset through onOffsetChanged, which feeds
        // updateRefreshEnabled.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(this)

        // The adapter starts empty. Its tutor flag comes from the presenter, which initViews has
        // already attached.
        adapter = ContentAdapter(context, ArrayList<ContentBaseModel>(), this, false, presenter.isTutor(), courseId)
        requireView().findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_content).adapter = adapter
        adapter?.setOfflineManager(offlineManager)


        requireView().findViewById<RecyclerView>(R.id.rv_content).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // The offset is read on every scroll. Only an offset of 0 counts as being at
                    // the top for the refresh check.
                    scrollOffset = requireView().findViewById<RecyclerView>(R.id.rv_content).computeVerticalScrollOffset()
                    updateRefreshEnabled()
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Load the next page once the last item is visible
                    if (layoutManager.findLastVisibleItemPosition() + 1 == recyclerView.adapter!!.itemCount && !presenter.isLoading() && presenter.hasMore()) {
                        // Passing false keeps the current items and appends the next page instead
                        // of resetting.
                        loadContent(false, isFreeContent ?: -1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // The swipe starts a fresh load and then clears the gesture spinner at once.
        // showRefreshing and hideRefreshing can still drive the same spinner during the fetch.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            loadContent(true, isFreeContent ?: -1)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }

        // Events arrive on the bus off the main thread and are observed on the main thread, so the
        // adapter is only touched there. The subscription is added to disposables, so onDestroy
        // and a later setupViews end it.
        disposables?.add((requireActivity().application as ValmeraApplication).getRxBus()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A started download with a non-null id only redraws the rows, so their
                    // download state can change.
                    if (it is DownloadSocketEvent) {
                        it.id?.let {
                            adapter?.notifyDataSetChanged()
                        }
                    } else if (it is DownloadUpdateSocketEvent) {
                        // A deleted download triggers a full fresh load. Any exception from it is
                        // logged instead of ending the subscription.
                        if (it.isDeleted) {
                            try {
                                reloadContent()
                            } catch (e: Exception) {
                                e.logException()
                            }
                        } else {
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }, { throwable -> throwable.printStackTrace() }))

        // The first load starts here, after the adapter, listeners and bus subscription are in
        // place.
        reloadContent()
        if (presenter.isTutor()) AppConstants.logTutorEvent(context, "Content click tutor")
        else if (presenter.isStudent()) AppConstants.logStudentEvent(context, "Content click student")

        // Tapping anywhere on the search bar expands a collapsed SearchView and hides the
        // placeholder label.
        requireView().findViewById<View>(R.id.layout_search).setOnClickListener {
            if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
                requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
            }
        }

        // A timer exists before the first query change, although onQueryTextChange replaces it on
        // each keystroke anyway.
        timer = Timer()
        setupSearch()
    }

    /**
     * Also used by the bus handler after a deletion. It resets pagination through
     * loadContent(true) and marks the base fragment's data as loaded.
     */
    override fun reloadContent() {
        loadContent(true, isFreeContent ?: -1)
        setDataLoaded(true)
    }

    private fun setupSearch() {
        // A single content item has nothing to search, so the bar is hidden and none of the
        // listeners are wired.
        if (isDetailView) {
            requireView().findViewById<View>(R.id.layout_search).visibility = View.GONE
            return
        }
        val searchPlate = requireView().findViewById<SearchView>(R.id.search_view).findViewById<View>(R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))

        requireView().findViewById<SearchView>(R.id.search_view).setOnSearchClickListener {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
        }

        requireView().findViewById<SearchView>(R.id.search_view).setOnCloseListener {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            // Returning false lets the SearchView carry out its own collapse after the label is
            // shown again.
            false
        }

        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView. Searching happens only
                // through the debounced text changes below.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (!TextUtils.isEmpty(newText)) {
                    // Debounce the search by 500 ms
                    timer?.cancel()
                    // Each keystroke cancels the previous Timer and starts a new one. Typing "abc"
                    // quickly schedules three runs, but only the run for "abc" survives its 500 ms
                    // wait.
                    timer = Timer()
                    timer!!.schedule(object : TimerTask() {
                        override fun run() {
                            handler.post {
                                presenter.setSearchQuery(newText)
                                // The query is set before the fresh load, so the presenter fetches
                                // the first page of the filtered list.
                                loadContent(true, isFreeContent ?: -1)
                            }
                        }
                    }, 500)
                } else {
                    // A search still pending for the cleared text is dropped.
                    timer?.cancel()
                    // Clearing the text reloads without a query only while the search view has a
                    // non-zero width. An empty-text callback while it has no width does not start
                    // a load.
                    if (requireView().findViewById<SearchView>(R.id.search_view).width > 0) {
                        presenter.setSearchQuery(null)
                        loadContent(true, isFreeContent ?: -1)
                    }
                }
                return true
            }
        })
    }

    /**
     * Public entry point for callers outside the fragment. It performs the same fresh load as
     * pull-to-refresh.
     */
    fun refresh() {
        loadContent(true, isFreeContent ?: -1)
    }

    /**
     * The parameter shadows the field of the same name. The method copies autoLoad into
     * this.autoLoad, and the call passes the parameter isFreeContent.
     */
    private fun loadContent(autoLoad: Boolean, isFreeContent: Int) {
        // The presenter may not be injected yet
        if (::presenter.isInitialized) {
            this.autoLoad = autoLoad
            if (autoLoad) {
                adapter?.let {
                    it.clearItems()
                    // Clearing items and resetting pagination happen together and only when the
                    // adapter exists, so the presenter starts again from the first page.
                    presenter.resetPagination()
                }
            }
            // A courseId of -1, the default when no course was set, is sent as null, while the
            // folder id is always sent.
            presenter.fetchBatchContent(folderId!!, if (courseId == -1) null else courseId, isFreeContent)
        }
    }

    /**
     * Fills the top video panel for one model: thumbnail, title, two optional coloured tags,
     * description, a play or buy action, usage limits and watch progress. It is called with the
     * first video of a fresh list load, or with the detail model.
     */
    private fun showTopVideo(video: ContentBaseModel) {
        requireView().findViewById<LinearLayout>(R.id.ll_top_video_view).visibility = View.VISIBLE
        ViewUtils.loadImage(requireView().findViewById<ImageView>(R.id.iv_thumbnail), video.thumbnailUrl, R.drawable.course_placeholder)
        requireView().findViewById<TextView>(R.id.tv_title).text = video.name

        // Each tag shows only when it has non-empty text. Its text and background colours apply
        // only when given, and otherwise keep the layout's values.
        if (video.emblem != null) {
            if (!TextUtils.isEmpty(video.emblem?.text)) {
                requireView().findViewById<TextView>(R.id.tv_tag1).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_tag1).text = video.emblem?.text
                if (!TextUtils.isEmpty(video.emblem?.color))
                    requireView().findViewById<TextView>(R.id.tv_tag1).setTextColor(Color.parseColor(video.emblem?.color))
                if (!TextUtils.isEmpty(video.emblem?.bgColor))
                    requireView().findViewById<TextView>(R.id.tv_tag1).setBackgroundColor(Color.parseColor(video.emblem?.bgColor))
            } else requireView().findViewById<TextView>(R.id.tv_tag1).visibility = View.GONE
        } else requireView().findViewById<TextView>(R.id.tv_tag1).visibility = View.GONE

        if (video.tag != null) {
            if (!TextUtils.isEmpty(video.tag?.text)) {
                requireView().findViewById<TextView>(R.id.tv_tag2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_tag2).text = video.tag?.text
                if (!TextUtils.isEmpty(video.tag?.color))
                    requireView().findViewById<TextView>(R.id.tv_tag2).setTextColor(Color.parseColor(video.tag?.color))
                if (!TextUtils.isEmpty(video.tag?.bgColor))
                    requireView().findViewById<TextView>(R.id.tv_tag2).setBackgroundColor(Color.parseColor(video.tag?.bgColor))
            } else requireView().findViewById<TextView>(R.id.tv_tag2).visibility = View.GONE
        } else requireView().findViewById<TextView>(R.id.tv_tag2).visibility = View.GONE

        if (TextUtils.isEmpty(video.description))
            requireView().findViewById<TextView>(R.id.tv_description).visibility = View.GONE
        else {
            // The length test uses the trimmed text. A 250-character description is cut to 200
            // characters with a "Read More" link, while one of 180 characters is shown as it is.
            if (video.description?.trim()?.length!! > 200) showTruncatedDescription(video.description!!)
            else requireView().findViewById<TextView>(R.id.tv_description).text = video.description
            requireView().findViewById<TextView>(R.id.tv_description).visibility = View.VISIBLE
        }
        // Play is offered when the wallet makes the course free or the item is explicitly marked
        // unlocked. Any other locked value shows "Buy Course", which starts the purchase flow.
        if (courseFree == true || UiUtils.isNo(video.locked)) {
            requireView().findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_play_buy).text = "Play Video"
            requireView().findViewById<LinearLayout>(R.id.ll_play_buy).setOnClickListener {
                // An item with threshold text shows the restriction sheet instead of playing, even
                // when it is unlocked.
                if (TextUtils.isEmpty(video.thresholdText))
                    openVideo(video)
                else {
                    showRestrictionSheet()
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_play_buy).text = "Buy Course"
            requireView().findViewById<LinearLayout>(R.id.ll_play_buy).setOnClickListener {
                requestPurchase()
            }
        }
        // All four limit and progress views are hidden first, so values from an earlier video do
        // not remain when the panel is filled again.
        requireView().findViewById<LinearLayout>(R.id.ll_views_remaining).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_duration_remaining).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_threshold).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.pb_view_progress).visibility = View.GONE
        // Threshold text takes priority. When it is present, the views-remaining and
        // duration-remaining rows stay hidden.
        if (!TextUtils.isEmpty(video.thresholdText)) {
            requireView().findViewById<TextView>(R.id.tv_threshold).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_threshold).text = video.thresholdText
            if (!TextUtils.isEmpty(video.thresholdColor)) {
                try {
                    requireView().findViewById<TextView>(R.id.tv_threshold).setTextColor(Color.parseColor(video.thresholdColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // A views-remaining row appears only when a maximum other than -1 exists and label
            // text is present. A colour that fails to parse falls back to #E5E5E5.
            if (video.videoMaxCount != null && video.videoMaxCount != -1) {
                if (!TextUtils.isEmpty(video.videoCountKey)) {
                    requireView().findViewById<LinearLayout>(R.id.ll_views_remaining).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_views_remaining).text = video.videoCountKey
                    try {
                        requireView().findViewById<TextView>(R.id.tv_views_remaining).setTextColor(Color.parseColor(video.videoCountColor))
                    } catch (e: Exception) {
                        requireView().findViewById<TextView>(R.id.tv_views_remaining).setTextColor(Color.parseColor("#E5E5E5"))
                        e.printStackTrace()
                    }
                }
            }
            // The same rule applies to the duration row, compared against -1L because the maximum
            // duration is a Long.
            if (video.videoMaxDuration != null && video.videoMaxDuration != -1L) {
                if (!TextUtils.isEmpty(video.videoDurationKey)) {
                    requireView().findViewById<LinearLayout>(R.id.ll_duration_remaining).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_duration_remaining).text = video.videoDurationKey
                    try {
                        requireView().findViewById<TextView>(R.id.tv_duration_remaining).setTextColor(Color.parseColor(video.videoDurationColor))
                    } catch (e: Exception) {
                        requireView().findViewById<TextView>(R.id.tv_duration_remaining).setTextColor(Color.parseColor("#E5E5E5"))
                        e.printStackTrace()
                    }
                }
            }
        }
        // lastSeek is shown as a share of the total duration. 30000 ms of a 120000 ms video gives
        // 25. The bar stays hidden for 0, or when lastSeek reaches or passes the duration.
        video.lastSeek?.let {
            val remainingMs = it
            val durationMs = DrawableUtils.getDurationInMillis(video.duration)
            if (remainingMs >= 1 && durationMs > remainingMs) {
                requireView().findViewById<ProgressBar>(R.id.pb_view_progress).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.pb_view_progress).progress = (remainingMs / durationMs.toFloat() * 100).toInt()
            }
        }
    }

    private fun showTruncatedDescription(description: String) {
        // "... Read More" adds 13 characters, so a 200-character cut gives a 213-character string.
        // The span covers its last 9 characters, which are exactly "Read More".
        val ss = StringBuilder().append(description.trim().subSequence(0, 200)).append("... Read More").toString()
        val spannableString = SpannableString(ss)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                showExpandedDescription(description)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(requireContext(), R.color.blue_1E88F5)

            }
        }
        // Only the "Read More" span is clickable. LinkMovementMethod, set below, is required for
        // the span to receive taps.
        spannableString.setSpan(clickableSpan, spannableString.length - 9, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_description).text = spannableString
        requireView().findViewById<TextView>(R.id.tv_description).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun showExpandedDescription(description: String) {
        // Three spaces separate the full text from "Read Less", and the last 9 characters again
        // cover only that label. Tapping it calls showTruncatedDescription, so the two methods
        // toggle back and forth.
        val ss = "$description   Read Less"
        val spannableString = SpannableString(ss)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                showTruncatedDescription(description)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(requireContext(), R.color.blue_1E88F5)

            }
        }
        spannableString.setSpan(clickableSpan, spannableString.length - 9, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_description).text = spannableString
        requireView().findViewById<TextView>(R.id.tv_description).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Launches the right player for a video. YouTube items open PlayVideoActivity with the
     * extracted id, hosted items open OnlineExoPlayerActivity, and all others open
     * JWPlayerActivity. The last two use request code 71, whose result triggers a reload and
     * possibly the sampling sheet.
     */
    private fun openVideo(contentModel: ContentBaseModel) {
        // When sampling is 0, the host is asked to close its activity before the player is
        // started.
        if (contentModel.isSamplingEnabled == 0) listener?.closeActivity()
        // These flags are used only in the JWPlayer intent. Each is true when its limit exists and
        // is not -1.
        val isCountRestricted = contentModel.videoMaxCount != null && contentModel.videoMaxCount != -1
        val isDurationRestricted = contentModel.videoMaxDuration != null && contentModel.videoMaxDuration != -1L
        if (presenter.isTutor()) AppConstants.logTutorEvent(context, "Video Clicked")
        else AppConstants.logStudentEvent(context, "Video Clicked")

        if (presenter.isStudent()) {
            AppConstants.logStudentEvent(context, "Video play student")
        }
        if (contentModel.videoType.equals(VideoTypes.VideoType.YOUTUBE.type))
            startActivity(Intent(context, PlayVideoActivity::class.java)
                    .putExtra("PARAM_SOURCE", "Course")
                    .putExtra("PARAM_SOURCE_ID", courseId.toString())
                    .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    .putExtra("PARAM_VIDEO_ID", StringUtils.getYoutubeVideoId(contentModel.url)))
        else if (contentModel.videoType.equals(VideoTypes.VideoType.EXO_HOSTED.type)) {
            // A video watched to its full length restarts from 0 instead of resuming at the end.
            // For example, lastSeek 120000 with a duration of 120000 becomes 0.
            if (contentModel.lastSeek != null && contentModel.lastSeek == contentModel.durationInMiliSecond) contentModel.lastSeek = 0
            // The hosted player receives the course id through the model itself, so it is written
            // onto the model before the intent is built.
            contentModel.courseId = courseId
            val intent = OnlineExoPlayerActivity.newIntent(requireContext(), contentModel, 1)
            intent.putExtra("PARAM_SAMPLING_ENABLED", UiUtils.isYes(contentModel.isSamplingEnabled))
                    .putExtra("PARAM_SAMPLING_DURATION", contentModel.samplingDuration)
            startActivityForResult(intent, 71)

        } else {
            if (contentModel.lastSeek != null && contentModel.lastSeek == contentModel.durationInMiliSecond) contentModel.lastSeek = 0
            val intent = Intent(context, JWPlayerActivity::class.java)
                    .putExtra("PARAM_KEY", contentModel.vidKey)
                    .putExtra("PARAM_TITLE", contentModel.name)
                    .putExtra("PARAM_DESC", contentModel.description)
                    .putExtra("PARAM_THUMBNAIL", contentModel.thumbnailUrl)
                    .putExtra("PARAM_WATERMARK_LOGO", contentModel.watermarkUrl)
                    .putExtra("PARAM_CONTENT_ID", contentModel.id)
                    .putExtra("PARAM_CONTENT_TYPE", contentModel.type)
                    .putExtra("PARAM_COURSE_ID", courseId)
                    .putExtra("PARAM_IS_COUNT_RESTRICTED", isCountRestricted)
                    .putExtra("PARAM_IS_DURATION_RESTRICTED", isDurationRestricted)
                    .putExtra("PARAM_LAST_SEEK", contentModel.lastSeek)
                    .putExtra("PARAM_SAMPLING_ENABLED", contentModel.isSamplingEnabled == 1)
                    .putExtra("PARAM_SAMPLING_DURATION", contentModel.samplingDuration)
                    .putExtra("PARAM_RESTRICT_DURATION", contentModel.videoDurationAvailable)

            // The URL extra is added only when non-empty. Otherwise the JWPlayer screen gets only
            // the key and metadata.
            if (!TextUtils.isEmpty(contentModel.url))
                intent.putExtra("PARAM_URL", contentModel.url)
            startActivityForResult(intent, 71)
        }
    }

    /**
     * Presenter callback for a fetched page. It updates courseFree from the wallet, then either
     * appends to the list and shows an empty or top-video state, or renders the single detail
     * item. The purchase button is refreshed only on paths that do not return early.
     */
    override fun showContent(batchContent: GetBatchContentModel.BatchContentModel?) {
        val walletBalance = listener?.getWalletBalance()
        // A null balance leaves courseFree unchanged. Any balance of zero or less makes it true,
        // and a positive balance makes it false.
        if (walletBalance != null) courseFree = walletBalance <= 0
        if (!isDetailView) {
            // Items are appended, so a page loaded from the scroll listener adds to the list. A
            // fresh load has already cleared the adapter in loadContent.
            batchContent!!.contentList?.let { adapter!!.addItems(it) }
            if (adapter!!.itemCount < 1) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_top_video_view).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
                // The search bar is hidden only when there is no active query. An empty search
                // result keeps the bar, so the user can change the query.
                if (presenter.getSearchQuery() == null) requireView().findViewById<View>(R.id.layout_search).visibility = View.GONE
                // Returning here skips updatePurchaseButton, so an empty list leaves the purchase
                // bar in its earlier state.
                return
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
                // The top video is chosen only after an unfiltered fresh load, from the items of
                // this page. The first item whose type is VIDEO wins, and with no video the panel
                // stays hidden.
                if (presenter.getSearchQuery() == null && autoLoad) {
                    requireView().findViewById<LinearLayout>(R.id.ll_top_video_view).visibility = View.GONE
                    for (model in batchContent.contentList!!) {
                        if (model.type == AppConstants.ContentType.VIDEO.value) {
                            showTopVideo(model)
                            break
                        }
                    }
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_top_video_view).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
            (requireView().findViewById<LinearLayout>(R.id.ll_top_video_view)?.layoutParams as? AppBarLayout.LayoutParams)?.setScrollFlags(0)

            // This branch already requires isDetailView, so the check always passes here. It
            // relies on the model from newInstanceWithContent.
            if (isDetailView) showTopVideo(contentModel!!)

        }
        updatePurchaseButton()
    }

    /**
     * Public so the host can refresh the bar. A price above 0 shows it, and the price is divided
     * by 100 for display, so 49900 appears as 499.00 after the rupee symbol.
     */
    fun updatePurchaseButton() {
        if (listener!!.getCoursePrice() > 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_purchase).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_purchase).text = String.format("Buy now for %s%.2f/-", getString(R.string.rupee_symbol), listener!!.getCoursePrice().toDouble() / 100.0)
            requireView().findViewById<Button>(R.id.btn_purchase).setOnClickListener {
                requestPurchase()
                if (presenter.isStudent()) listener?.trackEvent("clicked_buy_now", false)
            }
        } else requireView().findViewById<LinearLayout>(R.id.ll_purchase).visibility = View.GONE
    }

    /**
     * Reached from onActivityResult on request 6008 with RESULT_OK. The host is told first, then
     * the event is logged.
     */
    override fun onPurchaseSuccess() {
        listener!!.onPurchaseSuccess()
        AppConstants.logStudentEvent(context, "Course purchased")
    }

    /**
     * Clears the list and shows only the no-connection layout with the given message.
     */
    override fun showNoConnection(text: String) {
        adapter?.clearItems()
        requireView().findViewById<LinearLayout>(R.id.ll_top_video_view).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_connection_msg).text = text

    }

    /**
     * The adapter's buy action records the click first, then passes the item with the current
     * course price to the host.
     */
    override fun onBuyRequested(contentBaseModel: ContentBaseModel) {
        presenter.trackContentClick(courseId, contentBaseModel.id!!, contentBaseModel.type, folderId
                ?: -1)
        listener!!.onBuyContent(contentBaseModel.id!!, listener!!.getCoursePrice(), courseId, contentBaseModel.name!!)
    }

    override fun onVideoClicked(contentModel: ContentBaseModel) {
        presenter.trackContentClick(courseId, contentModel.id!!, contentModel.type, folderId
                ?: -1)
        // Only the tracking event depends on the item being explicitly unlocked while the course
        // is not free. Opening uses the wider rule below.
        if (courseFree == false && UiUtils.isNo(contentModel.locked)) {
            listener?.trackEvent("viewed_course_free_video", false)
        }

        // Any locked value other than yes counts as open here. Open items with threshold text show
        // the restriction sheet, and locked items on a non-free course show the buy sheet.
        if (courseFree == true || !UiUtils.isYes(contentModel.locked))
            if (TextUtils.isEmpty(contentModel.thresholdText))
                openVideo(contentModel)
            else
                showRestrictionSheet()
        else showBuyCourseSheet()
    }

    /**
     * A locked item always gets the buy sheet. An unlocked one goes to the host's per-item
     * purchase, unless threshold text routes it to the restriction sheet, which is the only path
     * here that records no click.
     */
    override fun onLockedItemClicked(contentBaseModel: ContentBaseModel) {
        if (courseFree == false && UiUtils.isNo(contentBaseModel.locked)) {
            listener?.trackEvent("viewed_course_free_video", false)
        }

        if (contentBaseModel.locked == AppConstants.YesNo.YES.value) {
            presenter.trackContentClick(courseId, contentBaseModel.id!!, contentBaseModel.type, folderId
                    ?: -1)

            showBuyCourseSheet()
        } else {
            if (TextUtils.isEmpty(contentBaseModel.thresholdText)) {
                presenter.trackContentClick(courseId, contentBaseModel.id!!, contentBaseModel.type, folderId
                        ?: -1)
                listener!!.onBuyContentItem(courseId, contentBaseModel, listener!!.getCoursePrice(), contentBaseModel.name!!)
            } else showRestrictionSheet()
        }
    }

    override fun onContentSelected(contentBaseModel: ContentBaseModel) {
        presenter.trackContentClick(courseId, contentBaseModel.id!!, contentBaseModel.type, folderId
                ?: -1)
        // A folder opens as its own content page of the course, as the updates page opens one.
        startActivity(Intent(context, OnlineBatchDetailActivity::class.java)
                .putExtra(OnlineBatchDetailActivity.PARAM_FOLDER_ID, contentBaseModel.id)
                .putExtra(OnlineBatchDetailActivity.PARAM_COURSE_ID, courseId)
                .putExtra(OnlineBatchDetailActivity.PARAM_COURSE_NAME, contentBaseModel.name))
    }

    override fun openPdf(contentBaseModel: ContentBaseModel) {
        presenter.trackContentClick(courseId, contentBaseModel.id!!, contentBaseModel.type, folderId
                ?: -1)
        // Same lock rule as videos. An unlocked item without a URL shows an error message instead
        // of opening the viewer.
        if (courseFree == true || !UiUtils.isYes(contentBaseModel.locked)) {
            if (presenter.isStudent()) {
                AppConstants.logStudentEvent(context, "File click student")
            }
            if (contentBaseModel.url != null) {
                startActivity(Intent(context, PdfViewerActivity::class.java)
                        .putExtra("PARAM_DOC_URL", contentBaseModel.url)
                        .putExtra("PARAM_DOC_NAME", contentBaseModel.name)
                        .putExtra("PARAM_DOC_DESCRIPTION", contentBaseModel.description))
            } else
                showMessage("Couldn't open content!")
        } else showBuyCourseSheet()
    }

    /**
     * When the adapter asks for the CMS token to be appended, the test opens directly, without the
     * lock or attempt checks.
     */
    override fun onTestClicked(contentBaseModel: ContentBaseModel, isToAppendCMSAccessToken: Boolean) {
        presenter.trackContentClick(courseId, contentBaseModel.id!!, contentBaseModel.type, folderId
                ?: -1)
        if (isToAppendCMSAccessToken) openTest(contentBaseModel)
        else {
            if (courseFree == true || !UiUtils.isYes(contentBaseModel.locked))
                when {
                    // This branch is reached only on a free course, where locked items pass the
                    // outer check. Such items show the locked message with the scheduled time
                    // instead of opening.
                    UiUtils.isYes(contentBaseModel.locked) -> Toast.makeText(requireContext(), "${getString(R.string.content_locked_temporarily_msg)} ${contentBaseModel.scheduledMessage}", Toast.LENGTH_SHORT).show()
                    // A total of -1 opens the test while no marks are scored, and shows the stats
                    // once marks exist.
                    contentBaseModel.totalAttempts == -1 -> when {
                        contentBaseModel.scoredMarks == null -> openTest(contentBaseModel)
                        else -> openTestStats(contentBaseModel)
                    }
                    // With every attempt still remaining, for example 3 of 3, the test opens. With
                    // 1 of 3, a student sees the stats while a tutor still opens the test.
                    contentBaseModel.numberOfAttemptsRemaining >= contentBaseModel.totalAttempts -> openTest(contentBaseModel)
                    else -> when {
                        presenter.isTutor() -> openTest(contentBaseModel)
                        else -> openTestStats(contentBaseModel)
                    }
                }
            else showBuyCourseSheet()
        }
    }

    /**
     * The item is kept in pendingContent before the permission check, so onPermissionResult can
     * download it after request 72 is granted.
     */
    override fun onDownloadRequested(context: Context, contentBaseModel: ContentBaseModel) {
        this.pendingContent = contentBaseModel
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            adapter?.downloadFile(context, contentBaseModel)
        else
            requestPermissionsWithCode(72, *presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * A running download needs a confirmed cancel. Otherwise the checks below run in order, and
     * the first match returns. A null offline manager fails both isDownloaded tests, so only the
     * final status-0 branch can then apply.
     */
    override fun toggleOfflineDownload(contentBaseModel: ContentBaseModel, isRunning: Boolean) {
        // The renderers factory is built before branching, so the confirm dialog's callback can
        // capture it.
        val renderersFactory = (activity?.application as ValmeraApplication).buildRenderersFactory(true)
        val id = contentBaseModel.id
        if (isRunning) {
            val dialog = ConfirmDialog.newInstance("NO", "YES", "Are you sure you want to cancel this offline download ?", null)
            dialog.setListener(object : ConfirmListener {
                override fun cancel(dialog: DialogFragment) {
                    dialog.dismiss()
                }

                override fun accept(dialog: DialogFragment) {
                    dialog.dismiss()
                    // On confirm, the stored entry is removed first, then the manager is toggled
                    // with isRunning true.
                    presenter.removeDownloadEntry(id.toString())
                    offlineManager?.toggleDownload(childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8", renderersFactory, isRunning)
                }
            })
            dialog.show(childFragmentManager, "DD")
        } else {
            if (offlineManager?.isDownloaded(Uri.parse(contentBaseModel.url)) == false) {
                // Not downloaded and status -1: the old entry is replaced with a fresh one and the
                // download starts.
                if (presenter.getDownloadStatus(id.toString()) == -1) {
                    presenter.removeDownloadEntry(id.toString())
                    presenter.saveDownloadEntry(contentBaseModel, courseId)
                    offlineManager?.toggleDownload(childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8", renderersFactory, false)
                    return
                }
            }
            if (offlineManager?.isDownloaded(Uri.parse(contentBaseModel.url)) == true) {
                // Already downloaded but status -1: the entry is saved with status 3 and nothing
                // is downloaded.
                if (presenter.getDownloadStatus(id.toString()) == -1) {
                    contentBaseModel.status = 3
                    presenter.saveDownloadEntry(contentBaseModel, courseId)
                    return
                }
            }
            if (offlineManager?.isDownloaded(Uri.parse(contentBaseModel.url)) == false) {
                // Status 3 but no downloaded file: the entry is saved again and the download
                // restarts.
                if (presenter.getDownloadStatus(id.toString()) == 3) {
                    presenter.removeDownloadEntry(id.toString())
                    presenter.saveDownloadEntry(contentBaseModel, courseId)
                    offlineManager?.toggleDownload(childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8", renderersFactory, false)
                    return

                }
            }
            // Status 0 saves the entry and starts the download. Any status not matched above does
            // nothing.
            if (presenter.getDownloadStatus(id.toString()) == 0) {
                presenter.saveDownloadEntry(contentBaseModel, courseId)
                offlineManager?.toggleDownload(childFragmentManager, contentBaseModel.name, Uri.parse(contentBaseModel.url), ".m3u8", renderersFactory, false)
            }
        }
    }

    /**
     * Turns a duration into words for the sampling sheet. If the helper returns "2:30", the text
     * is "2 minutes 30 seconds " with a trailing space. Parts equal to "0" are left out, and a
     * null duration gives an empty string.
     */
    private fun formatDuration(duration: Long?): String {
        if (duration == null) return ""
        var text = ""
        val splitDur = StringUtils.getMillisToMinuteSeconds(duration, 1).split(":")
        if (!splitDur[0].equals("0", ignoreCase = true))
            text += "${splitDur[0]} minutes "
        if (splitDur.size > 1 && !splitDur[1].equals("0", ignoreCase = true))
            text += "${splitDur[1]} seconds "
        return text
    }

    /**
     * Opens the results screen for a test, passing the remaining attempt count along.
     */
    private fun openTestStats(contentModel: ContentBaseModel) {
        startActivity(Intent(context, StoreTestStatsActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_BATCH_TEST_ID", contentModel.testId)
                .putExtra("PARAM_CONTENT_ID", contentModel.id)
                .putExtra("PARAM_TEST_NAME", contentModel.name)
                .putExtra("PARAM_NO_OF_ATTEMPTS", contentModel.numberOfAttemptsRemaining))
    }

    private fun openTest(contentModel: ContentBaseModel) {
        if (presenter.isStudent()) {
            AppConstants.logStudentEvent(context, "Test attempted OB")
        }
        // Native tests open the instructions screen with request code 69, and others open the CMS
        // web view with code 70. onActivityResult reloads the list for both.
        if (contentModel.isTestNative == AppConstants.YesNo.YES.value)
            startActivityForResult(Intent(context, InstructionsActivity::class.java)
                    .putExtra("PARAM_TEST_ID", contentModel.testId)
                    .putExtra("PARAM_CMS_ACT", contentModel.cmsAccessToken), 69)
        else startActivityForResult(Intent(context, CMSWebviewActivity::class.java)
                .putExtra("PARAM_CMS_URL", contentModel.testUrl), 70)

    }

    /**
     * The buy sheet shows the same price label as the purchase bar. The go-back button only
     * dismisses the sheet, and purchasing does not dismiss it.
     */
    private fun showBuyCourseSheet() {
        val dialog = BottomSheetDialog(requireContext())
        val sheet = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val btn = sheet.findViewById<Button>(R.id.btn_purchase)
        val btnGoBack = sheet.findViewById<View>(R.id.btn_go_back)
        btn.text = String.format("Buy now for %s%.2f/-", getString(R.string.rupee_symbol), listener!!.getCoursePrice().toDouble() / 100.0)
        btn.setOnClickListener { requestPurchase() }
        btnGoBack.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(sheet)
        dialog.show()
    }

    /**
     * Reuses the buy-sheet layout but replaces its texts and hides go-back. Its single button only
     * dismisses the sheet.
     */
    private fun showRestrictionSheet() {
        val dialog = BottomSheetDialog(requireContext())
        val sheet = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val btn = sheet.findViewById<Button>(R.id.btn_purchase)
        val btnGoBack = sheet.findViewById<View>(R.id.btn_go_back)
        val title = sheet.findViewById<TextView>(R.id.title_tv)
        val description = sheet.findViewById<TextView>(R.id.description_tv)

        title.text = resources.getString(R.string.video_restriction_title)
        description.text = resources.getString(R.string.video_restriction_text)
        btnGoBack.visibility = View.GONE
        btn.text = resources.getString(R.string.done)
        btn.setOnClickListener { dialog.dismiss() }

        dialog.setContentView(sheet)
        dialog.show()
    }

    private fun requestPurchase() {
        listener!!.onPurchaseRequested()
    }

    /**
     * Codes 69 and 70 come from openTest and 71 from the video players. Each of them starts a
     * fresh load, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        println(requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            69,
            70 -> loadContent(true, isFreeContent ?: -1)
            6008 -> {
                if (resultCode == Activity.RESULT_OK)
                    onPurchaseSuccess()
            }
            71 -> {
                loadContent(true, isFreeContent ?: -1)
                if (resultCode == Activity.RESULT_OK) {
                    // The sampling sheet appears only when the player returns RESULT_OK with
                    // sampling flagged. A missing duration defaults to 0 before it is formatted.
                    if (data?.getBooleanExtra("PARAM_SAMPLING_ENABLED", false) == true)
                        showSamplingSheet(formatDuration(data.getLongExtra("PARAM_SAMPLING_DURATION", 0L)))
                }
            }
        }
    }

    /**
     * Tells the user the sampling time has ended. The button formats the price divided by 100 into
     * the buy_now string and starts the purchase flow.
     */
    private fun showSamplingSheet(samplingDuration: String) {
        val dialog = BottomSheetDialog(requireContext())
        val sheet = layoutInflater.inflate(R.layout.layout_bottom_sheet_sampling_purchase, null)
        val closeIcon = sheet.findViewById<ImageView>(R.id.iv_close)
        val btn = sheet.findViewById<Button>(R.id.btn_purchase)
        val description = sheet.findViewById<TextView>(R.id.tv_description)
        description.text = resources.getString(R.string.sampling_locked, samplingDuration)

        closeIcon.setOnClickListener { dialog.dismiss() }
        btn.text = resources.getString(R.string.buy_now, listener!!.getCoursePrice().toDouble() / 100.0)
        btn.setOnClickListener { requestPurchase() }

        dialog.setContentView(sheet)
        dialog.show()
    }

    override fun showRefreshing() {
        // Safe-call access, because the presenter may call this when the fragment has no view.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = true
    }

    override fun hideRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
    }

    /**
     * The presenter is detached and the listener cleared before the timer and handler are
     * cancelled, so a pending search can't reach them afterward. The bus subscriptions are
     * disposed after super.onDestroy.
     */
    override fun onDestroy() {
        presenter.onDetach()
        listener = null
        // Pending and posted search runs are dropped so they cannot touch the presenter after it
        // has been detached.
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        disposables?.dispose()
    }

    private fun updateRefreshEnabled() {
        // Pull-to-refresh only when both the list and the app bar are at the top
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = appBarOffset == 0 && scrollOffset == 0
    }

    /**
     * The AppBarLayout reports 0 when fully expanded and a negative offset as it collapses, so any
     * collapse disables pull-to-refresh.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        appBarOffset = verticalOffset
        updateRefreshEnabled()
    }

    /**
     * Handles only the storage request 72. A denial shows a message, and a grant downloads the
     * pending item, if one is set.
     */
    override fun onPermissionResult(requestCode: Int, isAllGranted: Boolean) {
        if (requestCode == 72) {
            if (!isAllGranted) showMessage(getString(R.string.storage_permission_required_pdf_msg))
            else pendingContent?.let {
                adapter?.downloadFile(requireContext(), it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
