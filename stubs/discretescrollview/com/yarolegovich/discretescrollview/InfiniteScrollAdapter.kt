// Stand-in for discrete-scrollview's InfiniteScrollAdapter (the library is not served): shows the
// wrapped adapter's items over and over, starting in the middle so the list can move either way.
package com.yarolegovich.discretescrollview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class InfiniteScrollAdapter<T : RecyclerView.ViewHolder> private constructor(
    private val wrapped: RecyclerView.Adapter<T>
) : RecyclerView.Adapter<T>() {

    private var scrollView: DiscreteScrollView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView !is DiscreteScrollView) {
            throw RuntimeException("InfiniteScrollAdapter works only with DiscreteScrollView")
        }
        scrollView = recyclerView
        if (wrapped.itemCount > 0) recyclerView.scrollToPosition(startPosition())
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        scrollView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T =
        wrapped.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: T, position: Int) =
        wrapped.onBindViewHolder(holder, realPosition(position))

    override fun getItemViewType(position: Int): Int = wrapped.getItemViewType(realPosition(position))

    /**
     * One item repeats endlessly here; the library keeps a one-item list finite.
     */
    override fun getItemCount(): Int = if (wrapped.itemCount == 0) 0 else Int.MAX_VALUE

    /** The wrapped adapter's position of the item now centred. */
    fun getRealCurrentPosition(): Int {
        val view = scrollView ?: throw IllegalStateException("Not attached to a DiscreteScrollView")
        return realPosition(view.getCurrentItem())
    }

    private fun realPosition(position: Int): Int = position % wrapped.itemCount

    /** The middle of the range, rounded down to the wrapped adapter's first item. */
    private fun startPosition(): Int {
        val middle = Int.MAX_VALUE / 2
        return middle - middle % wrapped.itemCount
    }

    companion object {
        @JvmStatic
        fun <T : RecyclerView.ViewHolder> wrap(adapter: RecyclerView.Adapter<T>): InfiniteScrollAdapter<T> =
            InfiniteScrollAdapter(adapter)
    }
}
