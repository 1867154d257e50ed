/*
 * Shows the video store as a row of course tabs over a ViewPager, with a search box, optional
 * help-video buttons and a SurveyMonkey survey that may open on its own. onCreateView injects the
 * presenter and attaches this fragment as its view. reloadContent then asks the presenter for
 * store tabs and a survey hash, and the presenter answers through showTabs, showNoConnection and
 * onSurveyHashReceived. showTabs builds a new pager adapter from the tab list. That adapter is
 * shared with search and the page-change listener, which both act on the current tab's
 * CourseTabFragment.
 */
package co.valmera.app.ui.common.videostore

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.videostore.adapter.CourseTabFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.logException
import co.nick.jcdwb.R

import com.survicate.surveys.Survicate
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_video_store.*

import org.json.JSONException
import org.json.JSONObject

class VideoStoreFragment : BaseFragment(), VideoStoreView {

    /**
     * Null until tabs first arrive and replaced on every setupTabs call, which is why search and
     * onPageSelected reach it through safe calls.
     */
    private var pagerAdapter: TabPagerAdapter? = null

    @Inject
    lateinit var presenter: VideoStorePresenter<VideoStoreView>
    /**
     * Filled from the PARAM_TAB_ID argument in setupTabs and compared against each tab's
     * tabCategory, not its tabName, to pick the starting page.
     */
    private var tabCategoryId: String? = null
    /**
     * Set by setupHelpVideos from the presenter's list; when several videos share a type, the last
     * one in the list is kept.
     */
    private var bottomHelpVideo: HelpVideoData? = null
    private var centerHelpVideo: HelpVideoData? = null

    /**
     * Keys read from the JSON object that the survey page task returns in launchSurvey.
     */
    private val surveyStatusKey = "survey_status"
    private val htmlKey = "html"
    private val collectorClosedKey = "collector_closed"

    private var searchLayout: LinearLayout? = null

    companion object {
        /**
         * The flag is stored under TO_PERFORM_API_WORK and read back in onAttach, where it decides
         * whether setupViews starts loading.
         */
        fun newInstance(performApiWork: Boolean): VideoStoreFragment {
            val args = Bundle()
            val fragment = VideoStoreFragment()
            args.putBoolean("TO_PERFORM_API_WORK", performApiWork)
            fragment.arguments = args
            return fragment
        }

        /**
         * Sets no TO_PERFORM_API_WORK argument, so onAttach reads false and setupViews does not
         * load by itself; the id only chooses the starting tab once tabs are shown.
         */
        fun newInstanceForTab(tabCategoryId: String): VideoStoreFragment {
            val args = Bundle()
            args.putString("PARAM_TAB_ID", tabCategoryId)
            val fragment = VideoStoreFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_video_store, container, false)
        attachPresenter(view)
        return view
    }

    private fun attachPresenter(view: View) {
        // Injection has to come before attachView and setupBaseViews, because both use the
        // injected presenter; every new view injects and attaches again.
        getFragmentComponent().inject(this)
        presenter.attachView(this)
        setupBaseViews(view as ViewGroup)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read in onAttach so the flag is set before setupViews checks it; a missing argument means
        // no API work.
        toPerformApiWork = arguments?.getBoolean("TO_PERFORM_API_WORK", false) ?: false
    }

    override fun setupViews(view: View) {
        searchLayout = view.findViewById(R.id.layout_search)
        searchLayout?.setOnClickListener { onSearchClicked() }
        setupHelpVideos()
        if(presenter.isHelpEnabled()) tv_sub_title.visibility = View.VISIBLE
        else tv_sub_title.visibility = View.GONE
        // Content is fetched only when the factory asked for API work and isDataLoaded reports
        // false, so the fetch is skipped when isDataLoaded already reports true.
        if (toPerformApiWork && !isDataLoaded()) reloadContent()

    }

    private fun setupHelpVideos() {
        // Nothing is set up when the presenter has no help videos
        val helpVideos = presenter.getHelpVideos() ?: return
        // For example, the list [bottom A, center B, bottom C] leaves bottomHelpVideo = C and
        // centerHelpVideo = B.
        helpVideos.forEach {
            if (it?.type == AppConstants.HelpVideoType.STORE_BOTTOM.value) bottomHelpVideo = it
            if (it?.type == AppConstants.HelpVideoType.STORE_CENTER.value) centerHelpVideo = it
        }
        // Each button is visible only when its video was found and help is enabled; in every other
        // case it is GONE.
        if (bottomHelpVideo != null) {
            if(presenter.isHelpEnabled()) {ll_help_videos.visibility = View.VISIBLE
                ll_help_videos.findViewById<TextView>(R.id.tv_help_text).text = bottomHelpVideo?.buttonText}
            else ll_help_videos.visibility = View.GONE
        } else ll_help_videos.visibility = View.GONE
        if(centerHelpVideo != null){
            if(presenter.isHelpEnabled()) {ll_help_videos_center.visibility = View.VISIBLE
                ll_help_videos_center.findViewById<TextView>(R.id.tv_help_text).text = if(centerHelpVideo != null) centerHelpVideo?.buttonText else centerHelpVideo?.type}
            else ll_help_videos_center.visibility = View.GONE
        } else ll_help_videos_center.visibility = View.GONE

        // The listeners are attached even to hidden buttons, and the video field is read when the
        // click happens rather than when the listener is set.
        ll_help_videos_center.setOnClickListener {
            centerHelpVideo?.let { helpVideo ->
                activity?.let {
                    DeeplinkNavigator.openHelpVideo(
                        it,
                        helpVideo
                    )
                }
            }

        }
        ll_help_videos.setOnClickListener {
            bottomHelpVideo?.let { helpVideo ->
                activity?.let {
                    DeeplinkNavigator.openHelpVideo(
                        it,
                        helpVideo
                    )
                }
            }

        }
    }

    private fun setupTabs(tabModelList: ArrayList<TabModel>) {
        // A fresh adapter is built for each tab list; existing page fragments are reused below
        // instead of being recreated.
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        tabCategoryId = arguments?.getString("PARAM_TAB_ID")
        for (tabModel in tabModelList) {
            // Looks up a fragment that the child fragment manager already holds for this pager and
            // position, and creates a new CourseTabFragment only when none is found.
            var fragment: CourseTabFragment? = TabPagerAdapter.findFragment(childFragmentManager, view_pager_video_store.id, pagerAdapter!!.getTabPosition(tabModel.tabName)) as CourseTabFragment?
            if (fragment == null) {
                fragment = CourseTabFragment.newInstance(tabModel)
            }
            pagerAdapter!!.addFragment(fragment, tabModel.tabName)
        }
        view_pager_video_store.adapter = pagerAdapter
        // Setting the limit to the tab count keeps every tab's page alive while the user switches
        // between tabs.
        view_pager_video_store.offscreenPageLimit = pagerAdapter!!.count
        tab_layout_video_store.setupWithViewPager(view_pager_video_store)
        view_pager_video_store.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageSelected(position: Int) {
                try {
                    val params = HashMap<String, Any>()
                    // A missing tab name or category, or a detached activity, throws here and is
                    // swallowed by the catch below, so only the analytics event is lost.
                    params["tabName"] = tabModelList[position].tabName!!
                    params["tabCategory"] = tabModelList[position].tabCategory!!
                    AnalyticsTracker2.trackEvent(activity!!, params)
                } catch (e: Exception) {
                    // analytics failures must not affect tab switching
                }
                // Tab content loads lazily: a tab fetches its data the first time it is selected,
                // and again whenever its isDataLoaded reports false.
                val f = pagerAdapter?.getItem(position)
                if (f is CourseTabFragment) {
                    if (!f.isDataLoaded()) { f.reloadContent() }
                }
            }
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
        })
        setupSearchView()
        // When no tab's category matches, the pager stays on its default page; when several match,
        // the last one wins, e.g. matches at 1 and 3 leave page 3 selected.
        for ((index, tab) in tabModelList.withIndex()) {
            if(tab.tabCategory == tabCategoryId) view_pager_video_store.currentItem = index
        }
    }

    override fun reloadContent() {
        // The Survicate screen is entered on every reload, even in the no-op case where the
        // presenter is not injected yet.
        Survicate.enterScreen("SCREEN_STORE")
        // reloadContent can be called before onCreateView has injected the presenter; the
        // isInitialized check makes that call a no-op.
        if (::presenter.isInitialized) {
            presenter.fetchStoreTabs()
            // The survey hash is requested here and again from showTabs, so onSurveyHashReceived
            // can run more than once for one reload.
            presenter.fetchSurveyHash(activity)
            showProgress(true)
        }
    }


    /**
     * The error state replaces both the tabs and the pager, and hides the empty-content message.
     */
    override fun showNoConnection(message: String) {
        ll_no_connection.visibility = View.VISIBLE
        tv_no_connection_msg.text = message
        ll_no_content.visibility = View.GONE
        tab_layout_video_store.visibility = View.GONE
        view_pager_video_store.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The presenter is detached in onDestroy rather than onDestroyView, matching its
        // attachment on every view creation; without a view it was never injected.
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    override fun showTabs(tabList: ArrayList<TabModel>?) {
        // A null list and an empty list both lead to the no-content state, and in that state the
        // adapter is not rebuilt.
        if (tabList != null && tabList.size >= 1) {
            ll_no_content.visibility = View.GONE
            ll_no_connection.visibility = View.GONE
            tab_layout_video_store.visibility = View.VISIBLE
            view_pager_video_store.visibility = View.VISIBLE
            setupTabs(tabList)
        } else {
            ll_no_content.visibility = View.VISIBLE
            ll_no_connection.visibility = View.GONE
            tab_layout_video_store.visibility = View.GONE
            view_pager_video_store.visibility = View.GONE
        }
        // The survey hash is requested again after tabs arrive, so a survey can be shown after
        // reloadContent as well as here.
        presenter.fetchSurveyHash(activity)
    }

    /**
     * Only the fragment on the current page receives the query; other tabs keep their previous
     * filter, and any exception is logged instead of thrown.
     */
    fun search(query: String) {
        try {
            val currentPage = view_pager_video_store.currentItem
            val f = pagerAdapter?.getItem(currentPage)
            if (f is CourseTabFragment) {
                f.search(query)
            }
        } catch (e: Exception) {
            e.logException()
        }
    }

    /**
     * Expands the search view only while it is collapsed and hides the hint label shown in its
     * place; a click on an expanded view does nothing.
     */
    fun onSearchClicked() {
        if (search_view.isIconified) {
            tv_search.visibility = View.GONE
            search_view.isIconified = false
        }
    }

    private fun setupSearchView() {

        // search_plate is the SearchView's inner input background, painted white here.
        val view: View = search_view.findViewById(R.id.search_plate)
        view.setBackgroundColor(resources.getColor(R.color.white))
        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }
        // Returning false lets SearchView run its default close handling after the hint label is
        // shown again.
        search_view.setOnCloseListener {
            tv_search.visibility = View.VISIBLE
            false
        }
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Returning false leaves submission to SearchView's default handling, because
            // searching already runs on every text change.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                // an empty query only triggers a search while the search view is laid out
                if (TextUtils.isEmpty(newText)) {
                    if (search_view.width > 0) {
                        search(newText)
                    }
                } else {
                    search(newText)
                }
                return true
            }
        })
    }

    override fun onSurveyHashReceived(surveyHash: String) {
        // The trim drops spaces and control characters, so a hash of only whitespace never
        // launches; API level 21 or higher and a presenter-approved hash are also required.
        if (surveyHash.trim { it <= ' ' }.isNotEmpty() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && presenter.isValidHash(surveyHash)) {
            launchSurvey(surveyHash)
        }
    }

    private fun launchSurvey(surveyHash: String) {

        // The request URL carries both the hash and the user payload built from presenter data.
        val requestUrl: String = SMNetworkUtils.buildURL(surveyHash, buildSurveyPayload())
        object : RetrieveSPageTask() {
            override fun onPostExecute(data: JSONObject?) {
                // Nothing is opened once the user has left the store.
                if (!isAdded) return
                try {
                    if (data != null) {
                        // getJSONObject, getString and getBoolean throw JSONException on a missing
                        // key; the catch below then leaves surveyFeedbackFragment unchanged and
                        // opens nothing.
                        val surveyStatus = data.getJSONObject(surveyStatusKey)
                        val surveyHtml = data.getString(htmlKey)
                        val collectorClosed = surveyStatus.getBoolean(collectorClosedKey)
                        if (!collectorClosed) {
                            // The feedback fragment is handed over through the application-wide
                            // field, which is set before SMSurveyActivity is started with the hash
                            // and the COURSE screen name.
                            ValmeraApplication.surveyFeedbackFragment = SMFeedbackFragment.newInstance(requestUrl, surveyHtml, true)
                            startActivity(Intent(activity, SMSurveyActivity::class.java).putExtra("PARAM_SURVEY_MONKEY_HASH", surveyHash).putExtra("PARAM_SURVEY_MONKEY_SCREEN", "COURSE"))
                        } else {
                            // A closed collector or a null response clears the shared fragment, so
                            // no stale survey remains stored.
                            ValmeraApplication.surveyFeedbackFragment = null
                        }
                    } else {
                        ValmeraApplication.surveyFeedbackFragment = null
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }.execute(requestUrl)
    }

    /**
     * Each key is added in its own try block, so one failure only drops that key. With no current
     * user, userId, email, userType and phoneNo are all dropped while the org and premium keys can
     * still be added; org.json's put with a null value leaves the key out.
     */
    private fun buildSurveyPayload(): JSONObject {
        var baseUserModel: UserBaseModel? = null
        try {
            baseUserModel = presenter.getCurrentUser()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val userDataJson = JSONObject()
        try {
            userDataJson.put("userId", baseUserModel!!.id.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            userDataJson.put("email", baseUserModel!!.email.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            userDataJson.put("orgCode", presenter.getOrgDetails()?.orgCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            userDataJson.put("orgId", presenter.getOrgDetails()?.orgId?.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Sent as the string "1" or "0" rather than as a boolean.
            userDataJson.put("isTutorPremium", (if (presenter.isTutorPremium()) 1 else 0).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Any type other than STUDENT or PARENT is reported as TUTOR; for example, a PARENT
            // value gives "PARENT" and an unmatched value gives "TUTOR".
            var userType = "TUTOR"
            when (baseUserModel!!.type) {
                AppConstants.UserType.STUDENT.value -> userType = "STUDENT"
                AppConstants.UserType.PARENT.value -> userType = "PARENT"
            }
            userDataJson.put("userType", userType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // the first three characters of the stored number are dropped
            userDataJson.put("phoneNo", baseUserModel!!.mobile!!.substring(3))
        } catch (e: Exception) {
            // Reached when mobile is null or shorter than three characters, in which case phoneNo
            // is left out of the payload.
            e.printStackTrace()
        }
        return userDataJson
    }

}
