package co.valmera.app.utils

object DrawableUtils {

    /** Milliseconds of a duration written "s", "m:ss" or "h:mm:ss"; 0 when there is none. */
    @JvmStatic
    fun getDurationInMillis(duration: String?): Long {
        if (duration.isNullOrBlank()) return 0
        return duration.split(":").fold(0L) { total, part -> total * 60 + (part.trim().toLongOrNull() ?: 0) } * 1000
    }
}
