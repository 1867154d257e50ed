package co.valmera.app.data.model.jwplayer

/** The help videos and whether their buttons are switched on. */
class HelpVideosModel {
    /**
     * Null when the flag is missing, which is not the same as false.
     */
    var enabled: Boolean? = null
    /**
     * Both the list and its entries may be null.
     */
    var videos: ArrayList<HelpVideoData?>? = null
}
