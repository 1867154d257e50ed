/*
 * Shows a course, or one of its folders, as tabbed pages: always a content page, plus updates and
 * coupons pages when a course id was passed. For a course it first asks the backend for this
 * user's course record. It builds the pages only after that request ends, whether it succeeded or
 * failed. The record then answers the fragments' price and balance questions. Every purchase goes
 * through one method, and a local broadcast reloads the content page.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.nick.jcdwb.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.CourseRecord
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.videostore.batchdetail.content.BatchContentFragment
import co.valmera.app.ui.common.videostore.batchdetail.courseupdates.CourseUpdatesFragment
import co.valmera.app.ui.common.videostore.batchdetail.overview.CourseCouponsFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_online_batch_detail.*
import javax.inject.Inject

/**
 * A course (or a folder of it): its content and its updates. Prices, purchases and what the user
 * still owes come from the backend's record of this user and course.
 */
class OnlineBatchDetailActivity : AppCompatActivity(), BatchContentFragment.ContentListener,
    CourseUpdatesFragment.FragmentListener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * Set in setupPages, which can run after a network call. Code reached before then must check
     * isInitialized, as the broadcast receiver does.
     */
    lateinit var contentFragment: BatchContentFragment
    private val disposables = CompositeDisposable()
    /**
     * Null until the record request succeeds, and still null after a failed one.
     */
    private var record: CourseRecord? = null
    /**
     * -1 when the intent carries no course id. That skips the record request and leaves only the
     * content page.
     */
    private var courseId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        (application as ValmeraApplication).getFragmentComponent().inject(this)
        courseId = intent.getIntExtra(PARAM_COURSE_ID, -1)
        // A folder opened through onContentChosen carries its name as the course name, so the
        // title becomes the folder's name.
        title = intent.getStringExtra(PARAM_COURSE_NAME) ?: intent.getStringExtra(PARAM_BATCH_NAME)
        // The pages come once the record is known, so the content opens with the right locks.
        if (courseId == -1) setupPages() else loadRecord { setupPages() }
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, IntentFilter("INTENT_FILTER_REFRESH_CONTENT"))
    }

    private fun setupPages() {
        val pagerAdapter = TabPagerAdapter(supportFragmentManager)
        contentFragment = BatchContentFragment.newInstance(intent.getIntExtra(PARAM_FOLDER_ID, -1), courseId)
        pagerAdapter.addFragment(contentFragment, PAGE_CONTENT)
        if (courseId != -1) pagerAdapter.addFragment(CourseUpdatesFragment.newInstance(courseId, title.toString()), PAGE_UPDATES)
        // The course's coupon page: a code field whose apply button follows CouponCodeWatcher.
        if (courseId != -1) pagerAdapter.addFragment(CourseCouponsFragment.newInstance(courseId), PAGE_COUPONS)
        batch_detail_pager.adapter = pagerAdapter
        batch_detail_tabs.setupWithViewPager(batch_detail_pager)
    }

    /**
     * The callback runs on the UI thread whether the request succeeds or fails. On failure a toast
     * shows the error message first, so callers get their pages or refresh either way.
     */
    private fun loadRecord(then: () -> Unit) {
        disposables.add(dataManager.apiService.getCourseRecord(courseId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                record = it
                then()
            }, {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                then()
            }))
    }

    /** Buys the course, or one item of it. */
    private fun purchase(contentId: Int?) {
        // The body is empty when contentId is null; otherwise it carries the item's id.
        val body = JsonObject()
        contentId?.let { body.addProperty("contentId", it) }
        disposables.add(dataManager.apiService.purchaseCourse(courseId, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // A whole-course purchase tells the content page directly. An item purchase goes
                // through onPurchaseSuccess, which fetches the record again before refreshing the
                // content page.
                if (contentId == null) contentFragment.onPurchaseSuccess() else onPurchaseSuccess()
            }, { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() }))
    }

    /**
     * Only the content id is passed on; the purchase is always for this screen's courseId.
     */
    override fun onBuyContent(contentId: Int, coursePrice: Long, courseId: Int, courseName: String) {
        purchase(contentId)
    }

    override fun onBuyContentItem(courseId: Int, contentModel: ContentBaseModel, coursePrice: Long, courseName: String) {
        purchase(contentModel.id)
    }

    /**
     * Both the price and the wallet balance come from the record's balance due. With no record,
     * the price is 0 and the balance is null.
     */
    override fun getCoursePrice(): Long = record?.balanceDue ?: 0L

    override fun getWalletBalance(): Long? = record?.balanceDue

    override fun closeActivity() {
        finish()
    }

    override fun onPurchaseRequested() {
        purchase(null)
    }

    override fun onPurchaseSuccess() {
        loadRecord { contentFragment.refresh() }
    }

    override fun trackEvent(eventName: String, bundle: Boolean) {
        AppConstants.logStudentEvent(this, eventName)
    }

    override fun getSignedInUserId(): Long = dataManager.getCurrentUserId().toLong()

    /** A locked row of the Updates page: the Content page offers the purchase, as for its own rows. */
    override fun onLockedContentChosen(contentModel: ContentBaseModel) {
        contentFragment.onLockedItemClicked(contentModel)
    }

    /** Opens the chosen folder of the course. */
    override fun onContentChosen(folderId: Int, userId: Long, courseId: Int, folderName: String) {
        // Starts a new instance of this activity for the folder. A course id other than -1 makes
        // that screen fetch the record and show all three pages.
        startActivity(Intent(this, OnlineBatchDetailActivity::class.java)
            .putExtra(PARAM_FOLDER_ID, folderId)
            .putExtra(PARAM_COURSE_ID, courseId)
            .putExtra(PARAM_COURSE_NAME, folderName))
    }

    /** Accepting updates (on the Updates page) is broadcast: the Content page then loads again. */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (::contentFragment.isInitialized) contentFragment.refresh()
        }
    }

    /**
     * Unregisters the receiver and disposes pending requests, so no callback reaches the fragments
     * after the activity is gone.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver)
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_COURSE_NAME = "PARAM_COURSE_NAME"
        const val PARAM_FOLDER_ID = "PARAM_FOLDER_ID"
        const val PARAM_BATCH_NAME = "PARAM_BATCH_NAME"
        const val PAGE_CONTENT = "Content"
        const val PAGE_UPDATES = "Updates"
        const val PAGE_COUPONS = "Coupons"
    }
}
