/*
 * Splits the gap between neighbours across the two items' offsets, so each pair ends up space
 * pixels apart. The gap runs vertically or horizontally according to the LinearLayoutManager's
 * orientation, and any other layout manager is treated as horizontal.
 */
package co.valmera.app.ui.common.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Leaves [space] pixels between neighbouring items and [edgeSpace] before the first and after the last. */
class SpacingItemDecoration(private val space: Int, private val edgeSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val vertical = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.VERTICAL
        val before = if (position == 0) edgeSpace else space / 2
        // An odd space splits unevenly: space 9 gives 4 before an item and 5 after, so neighbours
        // still sum to 9.
        val after = if (position == last) edgeSpace else space - space / 2
        if (vertical) outRect.set(0, before, 0, after) else outRect.set(before, 0, after, 0)
    }
}
