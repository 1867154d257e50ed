package co.valmera.app.data.model.jwplayer

/** A help video: where its button goes ([type]), the button's words and the video's address. */
class HelpVideoData {
    /**
     * A plain string; nothing here limits its values.
     */
    var type: String? = null
    var buttonText: String? = null
    var url: String? = null
}
