// Stand-in for PRDownloader (not served): why a download failed.
package com.downloader

class Error(val message: String?)
