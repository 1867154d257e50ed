package co.valmera.app.data.model.chatV2.events

/** A download's progress changed (sent on the app's RxBus). */
class DownloadSocketEvent(val id: String?)
