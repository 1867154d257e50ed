/*
 * Declares what the video store screen asks of its presenter: help videos, the store's tabs, and
 * the store survey together with the user and organization that come with it.
 */
package co.valmera.app.ui.common.videostore

import androidx.fragment.app.FragmentActivity
import co.valmera.app.data.model.base.OrgModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.MvpPresenter

interface VideoStorePresenter<V : VideoStoreView> : MvpPresenter<V> {
    fun isHelpEnabled(): Boolean
    fun getHelpVideos(): List<HelpVideoData?>?
    fun fetchStoreTabs()
    fun fetchSurveyHash(activity: FragmentActivity?)
    fun isValidHash(hash: String): Boolean
    fun getCurrentUser(): UserBaseModel?
    fun getOrgDetails(): OrgModel?
    fun isTutorPremium(): Boolean
}
