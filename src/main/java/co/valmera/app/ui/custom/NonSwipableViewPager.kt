package co.valmera.app.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose pages change only from code: swipes are ignored. */
class NonSwipableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Not intercepting lets child views keep their own touches and scrolls.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Returning false drops every touch, so setting currentItem from code is the only way to
     * change page.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false
}
