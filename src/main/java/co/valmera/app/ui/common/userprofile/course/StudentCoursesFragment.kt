/*
 * Shows one profile's purchased courses in a pull-to-refresh list and offers a receipt download
 * for each course. The presenter is injected and attached when the view is created, loads courses
 * from the profile's metaData and tab, and reports back through showLoading, hideLoading,
 * showCourses and showEmptyState. Tapping a course opens its batch detail unless a tutor profile
 * is shown. Tapping a course's more button opens a cached bottom sheet whose download option
 * starts a download service, or asks for storage permission first.
 */
package co.valmera.app.ui.common.userprofile.course

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.ui.common.userprofile.base.UserProfileBaseFragment
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.utils.DeeplinkNavigator
import co.nick.jcdwb.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.fragment_student_courses.*
import javax.inject.Inject

class StudentCoursesFragment : UserProfileBaseFragment(), CoursesView {

    /**
     * lateinit and filled only by injectAndAttach, so reaching it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: CoursesPresenter<CoursesView>

    /**
     * Stays null until setupViews builds it, and showCourses uses a safe call on it.
     */
    private var coursesAdapter: CoursesAdapter? = null
    /**
     * Created on the first more tap and reused after that, together with downloadOption and
     * cancelView taken from its inflated layout.
     */
    var bottomSheet: BottomSheetDialog? = null
    private var downloadOption: TextView? = null
    private var cancelView: TextView? = null

    /**
     * Injection must come first so presenter is set before attachView hands it this view for
     * callbacks.
     */
    fun injectAndAttach() {
        getFragmentComponent().inject(this)
        presenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        injectAndAttach()
        return inflater.inflate(R.layout.fragment_student_courses, container, false)
    }

    /**
     * The check skips a redundant write when the swipe gesture has already turned the spinner on.
     */
    override fun showLoading() {
        if (swipe_refresh_layout.isRefreshing.not())
            swipe_refresh_layout.isRefreshing = true
    }

    override fun hideLoading() {
        if (swipe_refresh_layout.isRefreshing)
            swipe_refresh_layout.isRefreshing = false
    }

    override fun setupViews(view: View) {
        // The adapter starts with an empty list and gets its data later through setCourses.
        coursesAdapter = CoursesAdapter(requireContext(), ArrayList(), object : CoursesAdapter.CourseClickListener {
            override fun onCourseClicked(courseBaseModel: CourseModel) {
                // For a tutor profile a tap does nothing; otherwise the course name and id go to
                // OnlineBatchDetailActivity as extras.
                if (presenter.isTutorProfile().not())
                    startActivity(Intent(context, OnlineBatchDetailActivity::class.java).apply {
                        putExtra("PARAM_COURSE_NAME", courseBaseModel.name)
                        putExtra("PARAM_COURSE_ID", courseBaseModel.id)
                    })
            }

            override fun onCourseMoreClicked(courseBaseModel: CourseModel) {
                // receiptUrl may be null or empty here; downloadReceipt checks it only when the
                // download option is tapped.
                buildReceiptSheet(courseBaseModel.receiptUrl)
            }
        })
        rv_courses.apply {
            adapter = coursesAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull-to-refresh always reloads and does not touch the loaded flag, unlike
                // reloadContent.
                metaData?.run {
                    presenter.loadCourses(this.userId, tab?.tabCategory)
                }
            }
        })
        // Auto-fetch runs only once per fragment, because isDataLoaded stays true after
        // reloadContent marks it, which keeps a recreated view from reloading on its own.
        if (toPerformApiWork && isDataLoaded().not())
            reloadContent()
    }

    override fun reloadContent() {
        // When metaData is null, nothing is loaded and the loaded flag stays false, so a later
        // call can still trigger the first load.
        metaData?.run {
            presenter.loadCourses(this.userId, tab?.tabCategory)
            setDataLoaded(true)
        }
    }

    /**
     * The list is made visible even when data is null; the adapter then gets null courses.
     */
    override fun showCourses(data: CoursesTabResponse.Data.ResponseData?) {
        showCoursesList()
        coursesAdapter?.setCourses(data?.courses)
    }

    /**
     * Because the sheet is built only once, only the download listener is set again on each call,
     * so it captures the receiptUrl of the latest tap. For example, opening the sheet for course A
     * and then for course B makes the option download B's receipt. The cancel listener is set
     * once, when the sheet is built.
     */
    private fun buildReceiptSheet(receiptUrl: String?) {
        if (bottomSheet == null) {
            bottomSheet = BottomSheetDialog(requireContext())
            val contentView = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
            // If the layout lacks this id, downloadOption stays null and the sheet shows no
            // working download action.
            downloadOption = contentView.findViewById<TextView>(R.id.tv_option_1)?.apply {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download, 0, 0, 0)
                text = "Download Receipt"
                visibility = View.VISIBLE
            }
            cancelView = contentView.findViewById<TextView>(R.id.tv_cancel)?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        trackEvent("ProfileCancelClick")
                        bottomSheet?.dismiss()
                    }
                })
            }
            bottomSheet?.setContentView(contentView)
        }
        downloadOption?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                trackEvent("ProfileCourseReceipt")
                bottomSheet?.dismiss()
                downloadReceipt(receiptUrl)
            }
        })
        bottomSheet?.show()
    }

    private fun showCoursesList() {
        // Safe calls leave these views alone if the synthetic lookup returns null.
        courses_empty_view?.visibility = View.GONE
        rv_courses?.visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        courses_empty_view?.visibility = View.VISIBLE
        rv_courses?.visibility = View.GONE
        // The branch depends on the presenter's role checks: a student profile gets a title built
        // from its name, a tutor profile gets fixed text, and any other case gets the store image,
        // heading and a visible button.
        if (presenter.isStudentProfile()) {
            val emptyText = metaData?.name + " has not purchased any courses yet"
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).text = emptyText
            courses_empty_view.findViewById<TextView>(R.id.courses__empty_subtitle_text).visibility = View.GONE
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        } else if (presenter.isTutorProfile()) {
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).text = "No course purchased"
            courses_empty_view.findViewById<TextView>(R.id.courses__empty_subtitle_text).visibility = View.GONE
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        } else {
            courses_empty_view.findViewById<ImageView>(R.id.courses_empty_imageView).setBackgroundResource(R.drawable.store_no_course)
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).setText(R.string.student_courses_empty_heading)
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
            // The button sends the user to the store screen through DeeplinkNavigator, and
            // activity?.run skips this when the fragment has no activity.
            val deeplink = DeeplinkModel().apply {
                this.screen = "SCREEN_STORE"
            }
            courses_empty_view.findViewById<TextView>(R.id.empty_button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity?.run {
                        DeeplinkNavigator.navigate(this, deeplink, null)
                    }
                }
            })
        }
    }

    private fun downloadReceipt(url: String?) {
        // TextUtils.isEmpty is true for both null and "", so either one shows the message and
        // starts no download.
        if (TextUtils.isEmpty(url)) {
            showMessage("Receipt not generated yet!")
            return
        }
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The URL goes into a nested bundle under "param_download_url", and that bundle is
            // sent as the "param_bundle" extra to DownloadPaymentReceiptService.
            val bundle = Bundle().apply {
                putString("param_download_url", url)
            }
            requireContext().startService(Intent(requireContext(), DownloadPaymentReceiptService::class.java).apply {
                putExtra("param_bundle", bundle)
            })
            showMessage("Receipt is being downloaded!!\nCheck notification")
        } else {
            // 69 is the request code for the storage permission
            requestPermissionsWithCode(69, *presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    private fun trackEvent(action: String) {
        // When metaData is null, the event is tracked with user id -1.
        val userId = metaData?.userId ?: (-1)
        val props = HashMap<String, Any>().apply {
            put("ACTION", action)
        }
        EventTracker.trackEvent(requireContext(), props, userId)
    }

    companion object Factory {

        /**
         * data may be null. Both values are stored as parcelables under PARAM_META_DATA and
         * PARAM_TAB in the fragment's arguments.
         */
        fun newInstance(data: MetaData?, tab: Tab): StudentCoursesFragment {
            val fragment = StudentCoursesFragment()
            val bundle = Bundle()
            bundle.putParcelable(PARAM_META_DATA, data)
            bundle.putParcelable(PARAM_TAB, tab)
            fragment.arguments = bundle
            return fragment
        }
    }
}
