package co.valmera.app.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /** Reformats a date from [inPattern] (read as GMT) to [outPattern]; unparsable text is kept. */
    @JvmStatic
    fun formatDate(date: String?, inPattern: String, outPattern: String): String {
        if (date == null) return ""
        val input = SimpleDateFormat(inPattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
        return try {
            SimpleDateFormat(outPattern, Locale.US).format(input.parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }
}
