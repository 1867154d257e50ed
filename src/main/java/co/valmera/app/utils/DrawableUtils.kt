package co.valmera.app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object DrawableUtils {

    /** A fresh copy of the drawable, so tinting it leaves other users of the resource alone. */
    @JvmStatic
    fun getDrawable(@DrawableRes resId: Int, context: Context): Drawable? =
        ContextCompat.getDrawable(context, resId)?.mutate()
}
