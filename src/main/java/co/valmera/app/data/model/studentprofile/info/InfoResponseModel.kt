package co.valmera.app.data.model.studentprofile.info

/** The sections of a profile's info tab. */
class InfoResponseModel(val data: Data = Data()) {
    /**
     * Every parameter has a default, so Gson builds through the no-arg constructor. The empty list
     * stays when the key is absent.
     */
    class Data(val responseData: ArrayList<InfoAdapterModel> = ArrayList())
}
