/*
 * Shows a store screen whose tabs each host a DynamicCardsFragment inside a ViewPager.
 * reloadContent hands the TAB_QUERY argument to the presenter, and results come back through the
 * view callbacks showTabs and showRetry. showTabs reuses or creates one child per tab, keeps every
 * page in memory, and loads a tab's cards only the first time it is shown. The presenter is
 * attached in initViews and detached in onDestroyView, and the callbacks look up views with
 * requireView, so they need a live view.
 */
package co.valmera.app.ui.common.store

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.cards.DynamicCardsFragment
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.nick.jcdwb.R
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import javax.inject.Inject

class DynamicStoreFragment : BaseFragment(), DynamicStoreView {

    @Inject
    lateinit var presenter: DynamicStorePresenter<DynamicStoreView>


    private val cards = ArrayList<DynamicCardsModel>()

    /**
     * Each instance keeps its own adapter and tab ID, so a store that gets its tabs late adds them
     * to its own pager.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Holds the PARAM_TAB_ID argument, which showTabs reads to choose the initial page. It stays
     * null for instances built with newInstance.
     */
    private var tabCategoryId: String? = null

    /**
     * Returns null until setupViews has run.
     */
    fun getPagerAdapter(): TabPagerAdapter? {
        return pagerAdapter
    }

    companion object {
        fun newInstance(tabQuery: String?, refresh: Boolean): DynamicStoreFragment {
            val b = Bundle()
            b.putString("TAB_QUERY", tabQuery)
            b.putBoolean("TO_REFRESH", refresh)
            val f = DynamicStoreFragment()
            f.arguments = b
            return f
        }

        /**
         * Adds PARAM_TAB_ID so that showTabs opens the tab whose tabCategoryId matches it.
         */
        fun newInstanceWithTab(tabQuery: String?, tabId: String?, refresh: Boolean): DynamicStoreFragment {
            val b = Bundle()
            b.putString("TAB_QUERY", tabQuery)
            b.putString("PARAM_TAB_ID", tabId)
            b.putBoolean("TO_REFRESH", refresh)
            val f = DynamicStoreFragment()
            f.arguments = b
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dynamic_store, container, false)
        this.initViews(view)
        return view
    }

    private fun initViews(view: View) {
        unbinder = ButterKnife.bind(this, view)
        // Injection must come before attachView because presenter is lateinit, and reading it
        // before injection throws.
        getFragmentComponent().inject(this)

        this.presenter.attachView(this)
        setupBaseViews(view as ViewGroup)
    }

    override fun setupViews(view: View) {
        // A new adapter is built each time the view is created. Children that survived in
        // childFragmentManager are picked up again in showTabs.
        pagerAdapter = TabPagerAdapter(this.childFragmentManager)
        if(isCreated){
            if(!isDataLoaded()){
                reloadContent()
            }
        }
        // This check is independent of the block above, so TO_REFRESH forces a reload even when
        // data is already loaded.
        if (this.arguments?.getBoolean("TO_REFRESH", false) == true) {
           reloadContent()
        }
    }

    override fun reloadContent() {
        val properties = HashMap<String, Any>()
        // Requires the fragment to be attached to an activity, because activity!! throws
        // otherwise.
        AnalyticsTracker2.trackEvent(this.activity!!, properties)
        // Without a TAB_QUERY argument, nothing is requested and no progress is shown.
        arguments?.getString("TAB_QUERY")?.let {
            presenter.setTabQuery(it)
            showProgress(true)
        }
    }

    override fun onDestroyView() {
        this.presenter.onDetach()
        super.onDestroyView()
    }

    override fun showTabs(list: ArrayList<DynamicStoreTabsModel>?) {
        list?.let {
            tabCategoryId = arguments?.getString("PARAM_TAB_ID")
            val tabLayout: TabLayout = requireView().findViewById(R.id.tabs)
            // A single tab hides the tab strip, while the pager still shows its page.
            tabLayout.visibility = if (it.size > 1) View.VISIBLE else View.GONE
            for (model in it) {
                // Looks for a child already held by the fragment manager at the pager position the
                // adapter reports for the lowercased tab name. A match is reused rather than
                // duplicated.
                var childFragment = TabPagerAdapter.findFragment(
                    childFragmentManager, requireView().findViewById<ViewPager>(R.id.viewPager).id,
                    pagerAdapter!!.getTabPosition(model.name?.lowercase(Locale.getDefault()))
                ) as DynamicCardsFragment?

                if (childFragment == null) {
                    // showSearch is passed as 1 or 0.
                    childFragment = DynamicCardsFragment.newInstance(
                        model.query,
                        null,
                        if (model.showSearch) 1 else 0,
                        model.tabCategoryId
                    )
                }
                pagerAdapter?.addFragment(childFragment, model.name)
            }
            val viewPager: ViewPager = requireView().findViewById(R.id.viewPager)
            viewPager.adapter = pagerAdapter
            // Setting the limit to the tab count keeps every page in memory, so switching tabs
            // does not destroy loaded cards.
            viewPager.offscreenPageLimit = it.size
            tabLayout.setupWithViewPager(viewPager)
            viewPager.addOnPageChangeListener(PageChangeListener())
            // PageChangeListener reacts only to page changes, so the first page is loaded here
            // directly.
            if (pagerAdapter != null && pagerAdapter!!.count > 0) {
                val baseFragment = pagerAdapter!!.getItem(0) as BaseFragment?
                if (baseFragment != null && !baseFragment.isDataLoaded())
                    baseFragment.reloadContent()
            }
            // If several tabs match, the last one wins. Moving to a different index fires
            // PageChangeListener, which loads that tab.
            for ((index, model) in it.withIndex()) {
                if (model.tabCategoryId.equals(tabCategoryId)) {
                    viewPager.currentItem = index
                }
            }
        }
    }

    override fun showRetry(bundle: Bundle, apiTag: String) {
        val btnOffline = requireView().findViewById<Button>(R.id.b_offline)
        // The offline button's visibility follows presenter.isOffline().
        btnOffline.visibility = (!presenter.isOffline()).toVisibility()
        requireView().findViewById<LinearLayout>(R.id.ll_retry_layout).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.b_retry).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_retry_layout).visibility = View.GONE
            // Hides the retry layout, then retries with the same bundle and tag that failed.
            presenter.retry(bundle, apiTag)
        }
        btnOffline.setOnClickListener { startActivity(Intent(requireContext(), OfflineDownloadActivity::class.java)) }
    }

    // Loads a tab's cards the first time its page is selected
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        /** Reads this fragment's own adapter. */
        override fun onPageSelected(position: Int) {
            // Tabs that already loaded their data are skipped, so revisiting a page does not fetch
            // it again.
            val fragment = pagerAdapter?.getItem(position) as BaseFragment?
            if (fragment != null && !fragment.isDataLoaded())
                fragment.reloadContent()
        }
    }
}
