package co.valmera.app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object DrawableUtils {

    /** Milliseconds of a duration written "s", "m:ss" or "h:mm:ss"; 0 when there is none. */
    @JvmStatic
    fun getDurationInMillis(duration: String?): Long {
        if (duration.isNullOrBlank()) return 0
        return duration.split(":").fold(0L) { total, part -> total * 60 + (part.trim().toLongOrNull() ?: 0) } * 1000
    }

    /** A fresh copy of the drawable, so tinting it leaves other users of the resource alone. */
    @JvmStatic
    fun getDrawable(@DrawableRes resId: Int, context: Context): Drawable? =
        ContextCompat.getDrawable(context, resId)?.mutate()
}
