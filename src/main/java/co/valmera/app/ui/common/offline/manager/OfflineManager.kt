package co.valmera.app.ui.common.offline.manager

import android.net.Uri
import androidx.fragment.app.FragmentManager
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.utils.rx.RxBus

/**
 * The videos kept on the device for offline play. The stream downloader itself is not part of
 * this code: a download asked for is kept here, by its URI, until it is cancelled or deleted.
 * Each change is sent on the app's [bus] as a [DownloadSocketEvent] for the item, as the download
 * service would, so that the rows showing it redraw.
 */
class OfflineManager(private val bus: RxBus) {

    /** A download kept on the device; [taskId] is the content it was asked for. */
    class Download(val taskId: String, val name: String?, val uri: Uri, val extension: String, val factory: Factory)

    /** How the stream is to be fetched and rendered when it is played offline. */
    class Factory(val preferExtension: Boolean)

    /**
     * Keyed by the URI's string, in the order downloads were asked for. A new download of the same
     * URI replaces the old one and keeps its place.
     */
    private val downloads = LinkedHashMap<String, Download>()

    /** The content acted on: the rows set it before a download action, deleteDownload reads it. */
    var taskID: String = ""

    fun getDownloads(): List<Download> = downloads.values.toList()

    fun isDownloaded(uri: Uri): Boolean = downloads.containsKey(uri.toString())

    /** Starts the download, or cancels the one running when [isRunning]. */
    fun toggleDownload(fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String, renderersFactory: Factory, isRunning: Boolean) {
        // Cancelling a URI that is not kept sends no event.
        if (isRunning) downloads.remove(uri.toString())?.let { bus.send(DownloadSocketEvent(it.taskId)) }
        else download(fragmentManager, name, uri, extension, renderersFactory, false)
    }

    fun download(fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String, dataSourceFactory: Factory, isRunning: Boolean) {
        // The download takes the current taskID, so the rows must set it first. Otherwise it takes
        // whatever was set last.
        downloads[uri.toString()] = Download(taskID, name, uri, extension, dataSourceFactory)
        bus.send(DownloadSocketEvent(taskID))
    }

    fun deleteDownload(fragmentManager: FragmentManager, taskId: String) {
        // Removes every download of that content, whatever its URI. No event is sent when none
        // matched.
        if (downloads.values.removeAll { it.taskId == taskId }) bus.send(DownloadSocketEvent(taskId))
    }
}
