package co.valmera.app.data.model.studentprofile

/** The answer to the profile request: whose profile it is and its tabs. */
class UserProfileResponse(val data: Data? = null) {
    /**
     * Either field is null when the answer leaves it out.
     */
    class Data(val metaData: MetaData? = null, val tabs: ArrayList<Tab>? = null)
}
