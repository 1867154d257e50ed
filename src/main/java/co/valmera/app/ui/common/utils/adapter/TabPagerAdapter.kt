package co.valmera.app.ui.common.utils.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of a ViewPager with their tab titles; getItem returns the stored instance.
 */
class TabPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Kept index-aligned with titles by addFragment; getPageTitle relies on that.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String?>()

    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /** The position of the tab with this title (any case), or the one it takes when added next. */
    fun getTabPosition(title: String?): Int {
        // Case is ignored, so "Info" finds "INFO"; a null title matches the first null title.
        val index = titles.indexOfFirst { it.equals(title, ignoreCase = true) }
        return if (index >= 0) index else titles.size
    }

    /**
     * The tag has the form FragmentPagerAdapter gives the pages it adds, so a page restored after
     * recreation is found by slot.
     */
    companion object {
        /** The page the fragment manager already holds for this pager slot, if any. */
        @JvmStatic
        fun findFragment(fm: FragmentManager, viewPagerId: Int, position: Int): Fragment? =
            fm.findFragmentByTag("android:switcher:$viewPagerId:$position")
    }
}
