package co.valmera.app.ui.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.nick.jcdwb.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListingFragment
import co.valmera.app.ui.tutor.home.batcheslist.OnlineBatchFragment
import kotlinx.android.synthetic.main.activity_home.*

/**
 * The start: one page for each top-level screen that no other screen opens. EXTRA_PAGE names the
 * page to show first.
 */
class HomeActivity : AppCompatActivity(), BatchesListingFragment.OnFragmentInteractionListener {

    lateinit var pagerAdapter: TabPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        pagerAdapter = TabPagerAdapter(supportFragmentManager)
        // The tutor's batches; the page loads them itself.
        pagerAdapter.addFragment(BatchesListingFragment.newInstanceForApiWork(null, null, true), PAGE_BATCHES)
        // An online batch's card, when the intent carries the batch.
        intent.getParcelableExtra<BatchBaseModel>("PARAM_BATCH")?.let {
            pagerAdapter.addFragment(OnlineBatchFragment().apply { arguments = intent.extras }, PAGE_ONLINE_BATCH)
        }
        home_pager.adapter = pagerAdapter
        home_tabs.setupWithViewPager(home_pager)
        intent.getStringExtra(EXTRA_PAGE)?.let { page ->
            val position = pagerAdapter.getTabPosition(page)
            if (position < pagerAdapter.count) home_pager.currentItem = position
        }
    }

    companion object {
        const val EXTRA_PAGE = "PARAM_PAGE"
        const val PAGE_STORE = "Store"
        const val PAGE_BATCHES = "Batches"
        const val PAGE_ONLINE_BATCH = "Online batch"
    }
}
