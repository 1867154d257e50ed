/*
 * Shows a course's content updates: the last-modified date, counts of videos, files and tests, and
 * the list of changed items, and lets the user accept those updates. onAttach reads the course id
 * from the arguments and requires the host to implement FragmentListener. onCreateView injects and
 * attaches the presenter, and setupViews starts the first load through loadCourseUpdates. The view
 * callback showUpdates chooses which panel to show and fills the list through a new
 * ContentAdapter. Adapter callbacks route taps to a video player, the PDF viewer or a test screen,
 * or up to the host listener; accepting updates reloads the list and broadcasts a refresh.
 */
package co.valmera.app.ui.common.videostore.batchdetail.courseupdates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel.CourseUpdateBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentAdapter.AdapterListener
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.VideoTypes
import co.nick.jcdwb.R
import kotlinx.android.synthetic.main.fragment_content_updates.*
import javax.inject.Inject

class CourseUpdatesFragment : BaseFragment(), AdapterListener, CourseUpdatesView {

    @Inject
    lateinit var presenter: CourseUpdatesPresenter<CourseUpdatesView>

    private var adapter: ContentAdapter? = null
    /**
     * -1 means no course; loadCourseUpdates skips the fetch while it holds this value.
     * Bundle.getInt gives 0, not -1, when arguments exist but lack the key.
     */
    private var courseId: Int? = -1
    private var courseName: String = ""
    private var listener: FragmentListener? = null

    companion object {
        /**
         * The "course_id" key written here must match the key onAttach reads.
         */
        fun newInstance(courseId: Int, courseName: String): CourseUpdatesFragment {
            val frag = CourseUpdatesFragment()
            val b = Bundle()
            b.putInt("course_id", courseId)
            b.putString("PARAM_COURSE_NAME", courseName)
            frag.arguments = b
            return frag
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement FragmentListener fails here at attach time, which is what
        // the later listener!! calls rely on.
        listener = context as? FragmentListener
                ?: throw RuntimeException(context.toString() + " must implement CourseUpdatesFragment.FragmentListener")
        arguments?.let {
            courseId = it.getInt("course_id")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_content_updates, container, false)
        // The presenter is lateinit, so it must be injected and attached here before any method
        // below uses it.
        attachPresenter()
        return v
    }

    private fun attachPresenter() {
        getFragmentComponent().inject(this)
        presenter.attachView(this)
    }

    private fun populateUpdates(model: CourseUpdateBaseModel) {
        // A null or empty date leaves the label's previous text unchanged.
        var lastModified = model.getMetaData()?.lastModified
        if (!TextUtils.isEmpty(lastModified)) {
            tv_last_modified.text = DateUtils.formatDate(
                    lastModified,
                    getString(R.string.date_format_Z_gmt),
                    getString(R.string.date_format_date_month_year))
        }

        // With 3 videos the label reads "3" above "Video(s)". If the metadata or resources are
        // null, the argument is null and %d prints "null".
        tv_num_videos.text = String.format("%d\nVideo(s)", model.getMetaData()?.resources?.getVideos())
        tv_num_files.text = String.format("%d\nFile(s)", model.getMetaData()?.resources?.getFiles())
        tv_num_tests.text = String.format("%d\nTest(s)", model.getMetaData()?.resources?.getTests())

        // Stops the RecyclerView from taking part in nested scrolling with its parent.
        ViewCompat.setNestedScrollingEnabled(rv_content_updates, false);
        var contentList = model.getContentUpdates()
        // The accepted state is read once, when the adapter is built; a reload after acceptance
        // builds a new adapter that picks up the new value.
        var acceptedUpdates = presenter.isUpdatesAccepted()
        // The fragment must still have a context here, or context!! throws.
        adapter = ContentAdapter(context!!, contentList, this, true, acceptedUpdates, courseId!!)
        rv_content_updates.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_content_updates.adapter = adapter
    }

    override fun setupViews(v: View) {
        // Pull-to-refresh repeats the same load that runs at once when the views are set up.
        swipe_refresh_layout.setOnRefreshListener { loadCourseUpdates() }
        loadCourseUpdates()
    }

    override fun showUpdates(courseUpdateBaseModel: CourseUpdateBaseModel?) {
        // The spinner stops on every result; a null model then leaves all panels as they were.
        if (swipe_refresh_layout.isRefreshing) swipe_refresh_layout.isRefreshing = false
        courseUpdateBaseModel?.let {
            // An empty update list shows only the no-content panel, and the list is not built.
            if (it.getContentUpdates().isEmpty()) {
                ll_no_connection.visibility = View.GONE
                ll_no_content.visibility = View.VISIBLE
                ll_main_content_updates.visibility = View.GONE
            } else {
                ll_no_connection.visibility = View.GONE
                ll_no_content.visibility = View.GONE
                ll_main_content_updates.visibility = View.VISIBLE
                populateUpdates(it)
            }
        }
    }

    override fun onUpdatesAccepted() {
        // The event is logged only when the presenter reports acceptance, but the reload and
        // broadcast happen in either case. Receivers must listen for the same action string.
        if (presenter.isUpdatesAccepted())
            AppConstants.logEvent(requireContext(), "Updates accept")
        loadCourseUpdates()
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("INTENT_FILTER_REFRESH_CONTENT"))
    }

    override fun onContentSelected(contentBaseModel: ContentBaseModel) {
        // The content's id and name are passed as the folder id and name; a null name throws here.
        listener!!.onContentChosen(contentBaseModel.id, listener!!.getSignedInUserId(), courseId!!, contentBaseModel.name!!)
    }

    override fun onLockedItemClicked(contentBaseModel: ContentBaseModel) {
        listener!!.onLockedContentChosen(contentBaseModel)
    }

    override fun onVideoClicked(contentBaseModel: ContentBaseModel) {
        playContent(contentBaseModel)
    }

    private fun playContent(contentBaseModel: ContentBaseModel) {
        when {
            // Branch order matters: YouTube, then EXO-hosted, then an empty URL, then any other
            // URL. A video whose type is neither and whose url is "" reaches the third branch.
            contentBaseModel.videoType.equals(VideoTypes.VideoType.YOUTUBE.type) -> {
                startActivity(Intent(context, PlayVideoActivity::class.java)
                        .putExtra("PARAM_SOURCE", "Course")
                        .putExtra("PARAM_SOURCE_ID", courseId.toString())
                        .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                        .putExtra("PARAM_VIDEO_ID", StringUtils.getYoutubeVideoId(contentBaseModel.url))
                )
            }

            contentBaseModel.videoType.equals(VideoTypes.VideoType.EXO_HOSTED.type) -> {
                // A video watched to the end starts again from the beginning
                if (contentBaseModel.lastSeek != null && contentBaseModel.lastSeek == contentBaseModel.durationInMiliSecond) {
                    // For example, a lastSeek of 120000 equal to a duration of 120000 becomes 0.
                    contentBaseModel.lastSeek = 0L
                }
                // The player needs the course on the model itself, so a null courseId is stored as
                // -1.
                contentBaseModel.courseId = courseId ?: -1
                // The result returns under request code 71, which a result handler must match.
                startActivityForResult(OnlineExoPlayerActivity.newIntent(requireContext(), contentBaseModel, 1), 71)
            }

            TextUtils.isEmpty(contentBaseModel.url) -> {
                // With no URL, JW Player gets only the video key and metadata; no PARAM_URL extra
                // is set.
                startActivity(Intent(context, JWPlayerActivity::class.java)
                        .putExtra("PARAM_KEY", contentBaseModel.vidKey)
                        .putExtra("PARAM_TITLE", contentBaseModel.name)
                        .putExtra("PARAM_DESC", contentBaseModel.description)
                        .putExtra("PARAM_THUMBNAIL", contentBaseModel.thumbnailUrl)
                        .putExtra("PARAM_WATERMARK_LOGO", contentBaseModel.watermarkUrl)
                        .putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
                        .putExtra("PARAM_CONTENT_TYPE", contentBaseModel.type)
                        .putExtra("PARAM_COURSE_ID", courseId)
                        .putExtra("PARAM_LAST_SEEK", contentBaseModel.lastSeek)
                        .putExtra("PARAM_RESTRICT_DURATION", contentBaseModel.videoDurationAvailable)
                        .putExtra("PARAM_SAMPLING_ENABLED", contentBaseModel.isSamplingEnabled == 1)
                        .putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration))
            }

            else -> {
                // Same extras as the branch above, plus the URL itself.
                startActivity(Intent(context, JWPlayerActivity::class.java)
                        .putExtra("PARAM_URL", contentBaseModel.url)
                        .putExtra("PARAM_KEY", contentBaseModel.vidKey)
                        .putExtra("PARAM_TITLE", contentBaseModel.name)
                        .putExtra("PARAM_DESC", contentBaseModel.description)
                        .putExtra("PARAM_THUMBNAIL", contentBaseModel.thumbnailUrl)
                        .putExtra("PARAM_WATERMARK_LOGO", contentBaseModel.watermarkUrl)
                        .putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
                        .putExtra("PARAM_CONTENT_TYPE", contentBaseModel.type)
                        .putExtra("PARAM_COURSE_ID", courseId)
                        .putExtra("PARAM_LAST_SEEK", contentBaseModel.lastSeek)
                        .putExtra("PARAM_RESTRICT_DURATION", contentBaseModel.videoDurationAvailable)
                        .putExtra("PARAM_SAMPLING_ENABLED", contentBaseModel.isSamplingEnabled == 1)
                        .putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration)
                )
            }
        }
    }

    override fun openPdf(contentBaseModel: ContentBaseModel) {
        startActivity(Intent(context, PdfViewerActivity::class.java)
                .putExtra("PARAM_DOC_URL", contentBaseModel.url))
    }

    override fun onTestClicked(contentBaseModel: ContentBaseModel, isNative: Boolean) {
        // The choice follows the model's isTestNative field. A native test opens the instructions
        // screen with its id and CMS token; any other test opens its URL in a web view.
        if (contentBaseModel.isTestNative == AppConstants.YesNo.YES.value) {
            startActivity(Intent(context, InstructionsActivity::class.java)
                    .putExtra("PARAM_TEST_ID", contentBaseModel.testId)
                    .putExtra("PARAM_CMS_ACT", contentBaseModel.cmsAccessToken))
        } else {
            startActivity(Intent(context, CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", contentBaseModel.testUrl))
        }
    }

    private fun loadCourseUpdates() {
        // Each load replaces the accept button's click listener, so only one listener is active,
        // and it holds the current course id.
        courseId?.let { courseId ->
            if (courseId != -1) {
                presenter.getCourseUpdates(courseId)
                btn_accept_updates.setOnClickListener { presenter.acceptUpdates(courseId) }
            }
        }
    }

    /**
     * Implemented by the hosting activity, which onAttach enforces.
     */
    interface FragmentListener {
        // Not getUserId(): the framework jar the build runs on declares a hidden Context.getUserId(): Int,
        // which an activity host could not override with this type.
        fun getSignedInUserId(): Long
        /**
         * Receives the tapped content's id and name as folderId and folderName.
         */
        fun onContentChosen(folderId: Int, userId: Long, courseId: Int, folderName: String)
        /** A locked row was tapped: the host offers the purchase. */
        fun onLockedContentChosen(contentModel: ContentBaseModel)
    }
}
