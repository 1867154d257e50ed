package co.valmera.app.ui.common.userprofile.info

import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.base.MvpView

/** The info tab; the presenter and InfoAdapter both call it. */
interface UserProfileInfoView : MvpView {
    /** Whose profile it is. */
    val metaData: MetaData?

    /** true: the page's progress; false: the pull-to-refresh spinner. */
    fun showProgress(progress: Boolean)

    /**
     * Takes the same flag as the matching showProgress call.
     */
    fun hideProgress(progress: Boolean)

    fun onInfoLoaded(infoResponseModel: InfoResponseModel)

    fun refreshInfo()

    /**
     * position is the tapped header's current adapter position.
     */
    fun expandItem(position: Int)

    fun openUserProfile(userId: Int)

    fun onEditSection(item: InfoAdapterModel, position: Int)

    fun onFileClicked(position: Int, item: InfoItemModel)

    /**
     * type is an AppConstants.ContactType value (email, mobile or SMS); value may be null.
     */
    fun onContactClicked(type: String, value: String?)

    fun openAddParent()

    fun onChatClicked(item: InfoItemModel)

    fun onMoreClicked(item: InfoItemModel)
}
