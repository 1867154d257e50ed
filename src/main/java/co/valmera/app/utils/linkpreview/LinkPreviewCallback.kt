package co.valmera.app.utils.linkpreview

/** The end of a link-preview load. */
interface LinkPreviewCallback {
    /**
     * LinkPreviewLoader always passes false for isLeft.
     */
    fun onLinkPreviewLoaded(linkMetadata: LinkMetadata, isLeft: Boolean)
    fun onLinkPreviewFailed()
}
