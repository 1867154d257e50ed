/*
 * Reserves the divider's intrinsic height below each item except the adapter's last. It then
 * paints the divider into that gap, spanning the list width minus its horizontal padding.
 */
package co.valmera.app.ui.common.utils.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Draws [divider] under every item of a vertical list but the last. */
class DrawableItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // Compares adapter positions, so with 4 items only position 3 gets no gap.
        if (parent.getChildAdapterPosition(view) != last) outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Stops one short of childCount, so no divider is painted after the last attached child.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
