package co.valmera.app.ui.common.offline.manager

import android.net.Uri
import androidx.fragment.app.FragmentManager

/**
 * The videos kept on the device for offline play. The stream downloader itself is not part of
 * this code: a download asked for is kept here, by its URI, until it is cancelled or deleted.
 */
class OfflineManager {

    /** A download kept on the device; [taskId] is the content it was asked for. */
    class Download(val taskId: String, val name: String?, val uri: Uri, val extension: String, val factory: Factory)

    /** How the stream is to be fetched and rendered when it is played offline. */
    class Factory(val preferExtension: Boolean)

    private val downloads = LinkedHashMap<String, Download>()

    /** The content acted on: the rows set it before a download action, deleteDownload reads it. */
    var taskID: String = ""

    fun getDownloads(): List<Download> = downloads.values.toList()

    fun isDownloaded(uri: Uri): Boolean = downloads.containsKey(uri.toString())

    /** Starts the download, or cancels the one running when [isRunning]. */
    fun toggleDownload(fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String, renderersFactory: Factory, isRunning: Boolean) {
        if (isRunning) downloads.remove(uri.toString())
        else download(fragmentManager, name, uri, extension, renderersFactory, false)
    }

    fun download(fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String, dataSourceFactory: Factory, isRunning: Boolean) {
        downloads[uri.toString()] = Download(taskID, name, uri, extension, dataSourceFactory)
    }

    fun deleteDownload(fragmentManager: FragmentManager, taskId: String) {
        downloads.values.removeAll { it.taskId == taskId }
    }
}
