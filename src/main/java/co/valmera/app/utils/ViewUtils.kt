package co.valmera.app.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import co.nick.jcdwb.R
import java.net.URL
import java.util.concurrent.Executors

object ViewUtils {

    /**
     * Two background threads download images; further requests wait in the pool's queue.
     */
    private val loader = Executors.newFixedThreadPool(2)
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Shows the placeholder, then the image at [url] once it has been fetched. */
    @JvmStatic
    fun loadImage(imageView: ImageView?, url: String?, @DrawableRes placeholderResId: Int?) {
        imageView ?: return
        // With no placeholder, the view keeps its previous image until the download is set.
        if (placeholderResId != null) imageView.setImageResource(placeholderResId)
        fetch(imageView, url)
    }

    @JvmStatic
    fun loadImageWithPlaceholder(imageView: ImageView?, url: String?, placeholder: Drawable?) {
        imageView ?: return
        // A null placeholder clears the view until the image arrives.
        imageView.setImageDrawable(placeholder)
        fetch(imageView, url)
    }

    /** A person's picture; until it is fetched the avatar placeholder, described by the name. */
    @JvmStatic
    fun loadAvatar(imageView: ImageView?, url: String?, name: String?) {
        imageView?.contentDescription = name
        loadImage(imageView, url, R.drawable.ic_avatar_placeholder)
    }

    @JvmStatic
    fun loadIcon(imageView: ImageView?, url: String?, @DrawableRes placeholderResId: Int? = null) {
        loadImage(imageView, url, placeholderResId)
    }

    @JvmStatic
    fun loadLocalImage(imageView: ImageView?, path: String?) {
        imageView ?: return
        // Replacing the tag makes a pending network download for this view skip setting its
        // bitmap.
        imageView.tag = path
        if (path != null) imageView.setImageBitmap(BitmapFactory.decodeFile(path))
    }

    private fun fetch(imageView: ImageView, url: String?) {
        // The tag holds the newest URL asked for this view. It is set even for a blank URL, so an
        // older download still in flight cannot replace what is shown now.
        imageView.tag = url
        if (url.isNullOrBlank()) return
        loader.execute {
            val bitmap: Bitmap? = try {
                // Any failure to connect, read or decode gives null, and the placeholder stays.
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            // A recycled view may since have asked for another URL, so the bitmap is set, on the
            // main thread, only if the tag still matches.
            if (bitmap != null) mainHandler.post { if (imageView.tag == url) imageView.setImageBitmap(bitmap) }
        }
    }

    @JvmStatic
    fun setTextColor(textView: TextView, color: String?, defaultColor: String) {
        // Only [color] falls back; [defaultColor] must itself parse, for example "#FFFFFF".
        textView.setTextColor(parseColor(color, defaultColor))
    }

    @JvmStatic
    fun setImageTint(imageView: ImageView, color: String?, defaultColor: String) {
        imageView.setColorFilter(parseColor(color, defaultColor), PorterDuff.Mode.SRC_IN)
    }

    @JvmStatic
    fun setDrawableColor(drawable: Drawable?, @ColorInt color: Int) {
        // mutate() keeps the tint off other drawables that share this one's state.
        drawable?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    @JvmStatic
    fun setBackgroundColor(view: View, color: String?, defaultColor: String) {
        view.setBackgroundColor(parseColor(color, defaultColor))
    }

    /** Tints the shape drawn behind [imageView] (a tag's triangle) and sets it on the view. */
    @JvmStatic
    fun tintDrawableBackground(drawable: Drawable?, imageView: ImageView, color: String?, defaultColor: String) {
        setDrawableColor(drawable, parseColor(color, defaultColor))
        imageView.setImageDrawable(drawable)
    }

    /**
     * Truncates toward zero: 1.5dp at density 3 gives 4 px, not 5.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /** [color], or [defaultColor] when [color] is missing or not a colour. */
    @JvmStatic
    fun parseColor(color: String?, defaultColor: String): Int =
        if (color.isNullOrBlank()) Color.parseColor(defaultColor)
        else try { Color.parseColor(color) } catch (e: IllegalArgumentException) { Color.parseColor(defaultColor) }
}
