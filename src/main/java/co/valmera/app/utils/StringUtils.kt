package co.valmera.app.utils

import android.content.Context
import android.net.Uri
import android.telephony.TelephonyManager

object StringUtils {

    /** "m:s" for a duration in milliseconds, without zero padding (90000 gives "1:30"). */
    @JvmStatic
    fun getMillisToMinuteSeconds(millis: Long, unused: Int): String {
        // Integer division drops leftover milliseconds, so 90999 still gives "1:30", and 65000
        // gives "1:5".
        val seconds = millis / 1000
        return "${seconds / 60}:${seconds % 60}"
    }

    /** The video id of a YouTube watch, short or embed URL. */
    @JvmStatic
    fun getYoutubeVideoId(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val uri = Uri.parse(url)
        // Watch URLs carry the id in the v query parameter; short and embed URLs carry it as the
        // last path segment.
        uri.getQueryParameter("v")?.let { return it }
        return uri.lastPathSegment
    }

    /** The calling code of the device's network or SIM country (e.g. "91" for India), "91" if unknown. */
    @JvmStatic
    fun getCountryZipCode(context: Context): String {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // The network country wins; the SIM country is read only when the network value is null.
        val country = (manager?.networkCountryIso ?: manager?.simCountryIso)?.uppercase()
        // A country missing from COUNTRY_CODES also falls back to "91".
        return COUNTRY_CODES[country] ?: "91"
    }

    private val COUNTRY_CODES = mapOf("IN" to "91", "US" to "1", "GB" to "44", "AE" to "971")
}
