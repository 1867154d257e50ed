package co.valmera.app.ui.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.nick.jcdwb.R
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.live.LiveModule
import co.valmera.app.ui.live.ui.room.RoomFragment
import kotlinx.android.synthetic.main.activity_home.*

/**
 * The start: one page for each top-level screen that no other screen opens. EXTRA_PAGE names the
 * page to show first.
 */
class HomeActivity : AppCompatActivity() {

    lateinit var pagerAdapter: TabPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        pagerAdapter = TabPagerAdapter(supportFragmentManager)
        LiveModule.getInstance().login(applicationContext)
        pagerAdapter.addFragment(RoomFragment.newInstance(null), PAGE_LIVE_ROOMS)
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
        const val PAGE_LIVE_ROOMS = "Live rooms"
    }
}
