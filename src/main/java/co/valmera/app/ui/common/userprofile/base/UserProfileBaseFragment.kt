package co.valmera.app.ui.common.userprofile.base

import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.ui.base.BaseFragment

/** A page of UserProfileActivity: the profile's MetaData and the page's Tab come in the arguments. */
abstract class UserProfileBaseFragment : BaseFragment() {

    /**
     * Read from the arguments on each access, so these are null until arguments are set.
     */
    val metaData: MetaData?
        get() = arguments?.getParcelable(PARAM_META_DATA)

    val tab: Tab?
        get() = arguments?.getParcelable(PARAM_TAB)

    /** A page that becomes visible may load; one whose view already exists loads now. */
    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hiding a page clears its permission to load, so only the visible page asks for data from
        // setupViews.
        toPerformApiWork = isVisibleToUser
        if (isVisibleToUser && isCreated && !isDataLoaded()) reloadContent()
    }

    companion object {
        const val PARAM_META_DATA = "PARAM_META_DATA"
        const val PARAM_TAB = "PARAM_TAB"
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
    }
}
