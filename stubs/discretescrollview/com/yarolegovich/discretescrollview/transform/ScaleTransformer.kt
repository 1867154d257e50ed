// Stand-in for discrete-scrollview's ScaleTransformer (the library is not served): the centred item
// at the largest scale, its neighbours shrinking to the smallest one item width away.
package com.yarolegovich.discretescrollview.transform

import android.view.View
import kotlin.math.abs
import kotlin.math.min

class ScaleTransformer private constructor(
    private val maxScale: Float,
    private val minScale: Float,
    private val pivotX: Pivot.X,
    private val pivotY: Pivot.Y
) {

    /** [position] is the item's distance from the centre in item widths. */
    fun transformItem(item: View, position: Float) {
        if (pivotX == Pivot.X.CENTER) item.pivotX = item.width / 2f
        if (pivotY == Pivot.Y.CENTER) item.pivotY = item.height / 2f
        val scale = maxScale - (maxScale - minScale) * min(1f, abs(position))
        item.scaleX = scale
        item.scaleY = scale
    }

    class Builder {
        private var maxScale = 1f
        private var minScale = 0.8f
        private var pivotX = Pivot.X.CENTER
        private var pivotY = Pivot.Y.CENTER

        fun setMaxScale(scale: Float) = apply { maxScale = scale }
        fun setMinScale(scale: Float) = apply { minScale = scale }
        fun setPivotX(pivot: Pivot.X) = apply { pivotX = pivot }
        fun setPivotY(pivot: Pivot.Y) = apply { pivotY = pivot }
        fun build() = ScaleTransformer(maxScale, minScale, pivotX, pivotY)
    }
}
