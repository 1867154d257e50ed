package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import co.nick.jcdwb.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.UserProfileResponse
import co.valmera.app.ui.common.userprofile.base.UserProfileBaseFragment
import co.valmera.app.ui.common.userprofile.batch.BatchProgressFragment
import co.valmera.app.ui.common.userprofile.course.StudentCoursesFragment
import co.valmera.app.ui.common.userprofile.info.UserProfileInfoFragment
import co.valmera.app.ui.common.userprofile.assignment.AssignmentsFragment
import co.valmera.app.ui.common.userprofile.filter.batch.StudentTestsFragment
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsFragment
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_user_profile.*
import javax.inject.Inject

/** A user's profile (EXTRA_USER_ID): loads its MetaData and tabs and shows a page for each tab. */
class UserProfileActivity : AppCompatActivity(), BatchProgressFragment.FragmentListener,
    UserProfileInfoFragment.InfoFragmentListener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    lateinit var pagerAdapter: TabPagerAdapter

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the views below are used, and injection must happen before
        // dataManager is read.
        setContentView(R.layout.activity_user_profile)
        (application as ValmeraApplication).getFragmentComponent().inject(this)
        // The FAB acts on the current page: join a batch, or add the student to batches.
        profile_fab.setOnClickListener { (pagerAdapter.getItem(profile_pager.currentItem) as? BatchProgressFragment)?.onFabClicked() }
        // A missing user id is sent as an empty string. On failure only a toast is shown and no
        // pages are built.
        disposables.add(
            dataManager.apiService.getUserProfile(intent.getStringExtra(EXTRA_USER_ID) ?: "")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ showProfile(it.data) }, { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() })
        )
    }

    /**
     * Tabs keep the backend's order. A tab with a category pageFor does not know is left out, and
     * a null data shows no pages.
     */
    private fun showProfile(data: UserProfileResponse.Data?) {
        title = data?.metaData?.name
        pagerAdapter = TabPagerAdapter(supportFragmentManager)
        data?.tabs?.forEach { tab ->
            pageFor(data.metaData, tab)?.let { page ->
                // The host asks each page to load its content once its view is made.
                page.toPerformApiWork = true
                pagerAdapter.addFragment(page, tab.tabName)
            }
        }
        profile_pager.adapter = pagerAdapter
        // Tabs take their titles from the adapter, so this must follow setting the adapter.
        profile_tabs.setupWithViewPager(profile_pager)
        profile_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateFab()
        })
        // Called directly because the listener fires only on a page change, not for the first page
        // shown.
        updateFab()
    }

    /** Whether the batches tab shows its empty state. */
    var isBatchesEmpty = false
        private set

    override fun setEmptyVisible(isVisible: Boolean) {
        // The FAB is redrawn at once, since the batches page may be the one showing.
        isBatchesEmpty = isVisible
        updateFab()
    }

    /**
     * The FAB shows on a batches page with batches (the empty state has a button of its own), but not
     * to a parent, for whom the page has no FAB action.
     */
    private fun updateFab() {
        // With no pages there is no current page, and the FAB stays hidden.
        val page = if (pagerAdapter.count > 0) pagerAdapter.getItem(profile_pager.currentItem) else null
        val shown = page is BatchProgressFragment && !isBatchesEmpty && dataManager.getCurrentUserType() != AppConstants.UserType.PARENT.value
        profile_fab.visibility = if (shown) View.VISIBLE else View.GONE
    }

    /** The info tab read or changed the owner's name. */
    override fun onNameUpdated(name: String) {
        title = name
    }

    override fun onDestroy() {
        // Clearing drops the profile request if it is still running, so showProfile never runs on
        // a destroyed screen.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_USER_ID = "EXTRA_USER_ID"

        /** Tab.tabCategory of an info tab. */
        const val TAB_CATEGORY_INFO = 1

        /** Tab.tabCategory of a batches tab. */
        const val TAB_CATEGORY_BATCHES = 2

        /** Tab.tabCategory of a courses tab. */
        const val TAB_CATEGORY_COURSES = 3

        /** Tab.tabCategory of a payments tab. */
        const val TAB_CATEGORY_PAYMENTS = 4

        /** Tab.tabCategory of an assignments tab. */
        const val TAB_CATEGORY_ASSIGNMENTS = 5

        /** Tab.tabCategory of a tests tab. */
        const val TAB_CATEGORY_TESTS = 6

        /** The page for a profile tab, chosen by its category; a category without a page here gets no tab. */
        fun pageFor(metaData: MetaData?, tab: Tab): UserProfileBaseFragment? = when (tab.tabCategory) {
            // Every page gets the same MetaData and its own Tab.
            TAB_CATEGORY_INFO -> UserProfileInfoFragment.newInstance(metaData, tab)
            TAB_CATEGORY_BATCHES -> BatchProgressFragment.newInstance(metaData, tab)
            TAB_CATEGORY_COURSES -> StudentCoursesFragment.newInstance(metaData, tab)
            TAB_CATEGORY_PAYMENTS -> PaymentsFragment.newInstance(metaData, tab)
            TAB_CATEGORY_ASSIGNMENTS -> AssignmentsFragment.newInstance(metaData, tab)
            TAB_CATEGORY_TESTS -> StudentTestsFragment.newInstance(metaData, tab)
            else -> null
        }
    }
}
