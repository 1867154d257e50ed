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

    /** Reformats a date-time from [inPattern] (read as GMT) to [outPattern], shown in GMT. */
    @JvmStatic
    fun formatDateTime(dateTime: String?, inPattern: String?, outPattern: String): String =
        reformat(dateTime, inPattern, outPattern, TimeZone.getTimeZone("GMT"))

    /** Reformats a date-time from [inPattern] (read as GMT) to [outPattern], shown in the device's zone. */
    @JvmStatic
    fun formatDateTimeLocal(dateTime: String?, inPattern: String?, outPattern: String): String =
        reformat(dateTime, inPattern, outPattern, TimeZone.getDefault())

    private fun reformat(dateTime: String?, inPattern: String?, outPattern: String, zone: TimeZone): String {
        if (dateTime == null || inPattern == null) return dateTime ?: ""
        val input = SimpleDateFormat(inPattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
        return try {
            SimpleDateFormat(outPattern, Locale.US).apply { timeZone = zone }.format(input.parse(dateTime)!!)
        } catch (e: ParseException) {
            dateTime
        }
    }
}
