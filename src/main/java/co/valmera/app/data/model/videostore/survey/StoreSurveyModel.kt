package co.valmera.app.data.model.videostore.survey

import co.valmera.app.data.model.base.OrgModel
import co.valmera.app.data.model.base.UserBaseModel

/** The store's survey for the signed-in user (an empty hash: none), with what the survey is told of them. */
class StoreSurveyModel {
    /**
     * Empty means no survey. It can also be null when the key is absent, so check both.
     */
    var surveyHash: String? = null
    var user: UserBaseModel? = null
    var org: OrgModel? = null
    var tutorPremium: Boolean = false
}
