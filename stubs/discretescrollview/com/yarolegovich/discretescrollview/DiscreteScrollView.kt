// Stand-in for discrete-scrollview's DiscreteScrollView (the library is not served): a horizontal
// RecyclerView that snaps item by item, knows which item is centred and applies a transformer.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import kotlin.math.abs

class DiscreteScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var transformer: ScaleTransformer? = null
    private var pendingPosition = 0

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun setItemTransformer(transformer: ScaleTransformer) {
        this.transformer = transformer
    }

    override fun scrollToPosition(position: Int) {
        pendingPosition = position
        super.scrollToPosition(position)
    }

    /** The adapter position of the item nearest the centre (before layout, the one asked for). */
    fun getCurrentItem(): Int {
        val centre = width / 2
        val nearest = (0 until childCount).map { getChildAt(it) }
            .minByOrNull { abs((it.left + it.right) / 2 - centre) } ?: return pendingPosition
        val position = getChildAdapterPosition(nearest)
        return if (position == NO_POSITION) pendingPosition else position
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        transformItems()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        transformItems()
    }

    private fun transformItems() {
        val transformer = transformer ?: return
        val centre = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.width == 0) continue
            transformer.transformItem(child, ((child.left + child.right) / 2f - centre) / child.width)
        }
    }
}
