/*
 * Declares the callbacks the video store presenter sends: the loaded tabs and the survey hash.
 */
package co.valmera.app.ui.common.videostore

import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.base.MvpView

interface VideoStoreView : MvpView {
    fun showTabs(tabList: ArrayList<TabModel>?)
    fun onSurveyHashReceived(surveyHash: String)
}
