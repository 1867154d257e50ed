package co.valmera.app.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import co.nick.jcdwb.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.common.livestream.LiveStreamContentFragment
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.videostore.VideoStoreFragment
import co.valmera.app.ui.common.store.DynamicStoreFragment
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListingFragment
import co.valmera.app.ui.tutor.home.batcheslist.OnlineBatchFragment
import co.valmera.app.ui.live.LiveModule
import co.valmera.app.ui.live.ui.room.RoomFragment
import co.valmera.app.utils.logException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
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
        // The app's start: UXCam gets its key and the signed-in user.
        (application as ValmeraApplication).startUxcam()
        // Pages are added in tab order. EXTRA_PAGE is matched against the titles given here.
        pagerAdapter = TabPagerAdapter(supportFragmentManager)
        // The video store, on the tab the intent names if any.
        val storeTab = intent.getStringExtra(EXTRA_TAB_ID)
        pagerAdapter.addFragment(if (storeTab == null) VideoStoreFragment.newInstance(true)
            else VideoStoreFragment.newInstanceForTab(storeTab), PAGE_STORE)
        // The dynamic store's card feeds; the page loads them itself.
        pagerAdapter.addFragment(if (storeTab == null) DynamicStoreFragment.newInstance(DYNAMIC_STORE_QUERY, false)
            else DynamicStoreFragment.newInstanceWithTab(DYNAMIC_STORE_QUERY, storeTab, false), PAGE_DYNAMIC_STORE)
        // The signed-in user's live-class recordings; the page loads once its view is made.
        val prefs = getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        // A missing user id or user type is read as -1.
        pagerAdapter.addFragment(LiveStreamContentFragment.newInstance(prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1),
            prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)), PAGE_RECORDINGS)
        // This is registered before the adapter is set, so the first page views are caught too.
        // The false means only this manager's own fragments are watched, not nested ones.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // This runs on every view creation, so a page whose view the pager rebuilds
                // reloads again.
                if (f is LiveStreamContentFragment) f.reloadContent()
                // A store opened on a tab does not load itself: the host asks it to.
                if (f is VideoStoreFragment && !f.toPerformApiWork) f.reloadContent()
            }
        }, false)
        // The tutor's batches; the page loads them itself.
        pagerAdapter.addFragment(BatchesListingFragment.newInstanceForApiWork(null, null, true), PAGE_BATCHES)
        // An online batch's card, when the intent carries the batch.
        intent.getParcelableExtra<BatchBaseModel>("PARAM_BATCH")?.let {
            // The batch page gets all of the intent's extras and reads PARAM_BATCH from them
            // itself.
            pagerAdapter.addFragment(OnlineBatchFragment().apply { arguments = intent.extras }, PAGE_ONLINE_BATCH)
        }
        // login clears the name and picture. The answer below arrives later and sets them through
        // setUser.
        LiveModule.getInstance().login(applicationContext)
        // The live rooms' own row: the signed-in user's name and picture, from the backend's user route.
        (application as ValmeraApplication).getFragmentComponent().apiService()
            .getRoomUser(prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ LiveModule.getInstance().setUser(it.name, it.imageUrl) }, { it.logException() })
        pagerAdapter.addFragment(RoomFragment.newInstance(null), PAGE_LIVE_ROOMS)
        // The adapter is set only after every page is added; the tabs take their titles from it
        // next.
        home_pager.adapter = pagerAdapter
        home_tabs.setupWithViewPager(home_pager)
        intent.getStringExtra(EXTRA_PAGE)?.let { page ->
            val position = pagerAdapter.getTabPosition(page)
            if (position < pagerAdapter.count) home_pager.currentItem = position
        }
    }

    /** A store link inside the app brings this activity back (clear-top, single-top) on the page it names. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent see this intent, not the launch one.
        setIntent(intent)
        val position = pagerAdapter.getTabPosition(intent.getStringExtra(EXTRA_PAGE))
        if (position < pagerAdapter.count) home_pager.currentItem = position
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    /** "My profile" opens the signed-in user's own profile. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_my_profile) return super.onOptionsItemSelected(item)
        // With no stored user id this is -1, passed on as the text "-1".
        val userId = getSharedPreferences("valmera_pref", MODE_PRIVATE).getInt("PREF_KEY_CURRENT_USER_ID", -1)
        startActivity(Intent(this, UserProfileActivity::class.java).putExtra(UserProfileActivity.EXTRA_USER_ID, userId.toString()))
        return true
    }

    companion object {
        const val EXTRA_PAGE = "PARAM_PAGE"
        const val PAGE_STORE = "Store"
        /** The tab a store page opens on (its tab category id). */
        const val EXTRA_TAB_ID = "PARAM_TAB_ID"
        const val PAGE_DYNAMIC_STORE = "Explore"
        /** The dynamic store whose tabs the Explore page shows. */
        const val DYNAMIC_STORE_QUERY = "explore"
        const val PAGE_RECORDINGS = "Recordings"
        const val PAGE_BATCHES = "Batches"
        const val PAGE_ONLINE_BATCH = "Online batch"
        const val PAGE_LIVE_ROOMS = "Live rooms"
    }
}
