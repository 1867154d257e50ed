package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import java.text.DecimalFormat
import java.text.NumberFormat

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

    /** Opens a mail app to write to [email]. */
    @JvmStatic
    fun sendEmail(context: Context, email: String) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
    }

    /** Opens the dialler with [number]. */
    @JvmStatic
    fun callNumber(context: Context, number: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    /** Opens a messaging app to text [number]. */
    @JvmStatic
    fun sendSms(context: Context, number: String) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number")))
    }

    /** Whole numbers grouped by thousands, e.g. 150000 as "150,000". */
    @JvmStatic
    fun numberFormat(): NumberFormat = DecimalFormat("#,##0")
}
