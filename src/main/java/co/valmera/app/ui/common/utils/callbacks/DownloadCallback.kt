package co.valmera.app.ui.common.utils.callbacks

/** The end of an attachment download; [localUrl] is the path of the local copy. */
interface DownloadCallback {
    fun onDownloadSuccess(localUrl: String)
    /**
     * A failure also reports the local path, not the cause.
     */
    fun onDownloadFailure(localUrl: String)
}
