package co.valmera.app.ui.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.nick.jcdwb.R
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import kotlinx.android.synthetic.main.activity_home.*

/**
 * The start: one page for each top-level screen that no other screen opens.
 */
class HomeActivity : AppCompatActivity() {

    lateinit var pagerAdapter: TabPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        pagerAdapter = TabPagerAdapter(supportFragmentManager)
        home_pager.adapter = pagerAdapter
        home_tabs.setupWithViewPager(home_pager)
    }
}
