// Stand-in for PRDownloader (not served): downloads the URL to the file on a background thread and
// reports to the listener on the main thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.URL

object PRDownloader {
    fun download(url: String, dirPath: String, fileName: String): DownloadRequestBuilder =
        DownloadRequestBuilder(url, dirPath, fileName)
}

class DownloadRequestBuilder internal constructor(
    private val url: String,
    private val dirPath: String,
    private val fileName: String
) {
    fun build(): DownloadRequest = DownloadRequest(url, File(dirPath, fileName))
}

class DownloadRequest internal constructor(private val url: String, private val file: File) {

    fun start(listener: OnDownloadListener): Int {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                file.parentFile?.mkdirs()
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                main.post { listener.onDownloadComplete() }
            } catch (e: Exception) {
                file.delete()
                main.post { listener.onError(Error(e.message)) }
            }
        }.start()
        // Only the URL is hashed here; PRDownloader's id also counts folder and file.
        return url.hashCode()
    }
}
