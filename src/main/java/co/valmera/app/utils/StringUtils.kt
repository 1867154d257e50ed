package co.valmera.app.utils

import android.net.Uri

object StringUtils {

    /** "m:s" for a duration in milliseconds, without zero padding (90000 gives "1:30"). */
    @JvmStatic
    fun getMillisToMinuteSeconds(millis: Long, unused: Int): String {
        val seconds = millis / 1000
        return "${seconds / 60}:${seconds % 60}"
    }

    /** The video id of a YouTube watch, short or embed URL. */
    @JvmStatic
    fun getYoutubeVideoId(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val uri = Uri.parse(url)
        uri.getQueryParameter("v")?.let { return it }
        return uri.lastPathSegment
    }
}
