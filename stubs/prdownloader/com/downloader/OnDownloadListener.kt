// Stand-in for PRDownloader (not served): the download's outcome.
package com.downloader

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error)
}
