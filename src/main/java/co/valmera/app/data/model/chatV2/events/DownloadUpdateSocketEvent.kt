package co.valmera.app.data.model.chatV2.events

/** A download's state changed (sent on the app's RxBus); status 3 means it was removed. */
class DownloadUpdateSocketEvent(val entityId: String, val courseId: String, val contentId: String, val status: Int) {
    /**
     * Computed from status on each read; only 3 counts as removed.
     */
    val isDeleted: Boolean
        get() = status == 3
}
