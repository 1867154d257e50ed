package co.valmera.app.utils

import co.valmera.app.utils.linkpreview.LinkMetadata

/** The link previews loaded so far, by URL, for the life of the app. */
class LinkPreviewCache private constructor() {

    private val previews = HashMap<String, LinkMetadata>()

    /** The preview of [url], or null if none has been loaded. */
    @Synchronized
    fun get(url: String): LinkMetadata? = previews[url]

    @Synchronized
    fun put(url: String, linkMetadata: LinkMetadata) {
        previews[url] = linkMetadata
    }

    companion object {
        private val instance = LinkPreviewCache()

        @JvmStatic
        fun getInstance(): LinkPreviewCache = instance
    }
}
