// Stand-in for MPAndroidChart (not served here), written from the app's callers: keeps what it is given, draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight

/**
 * In this stub, highlightValues and animateY only store their arguments, while MPAndroidChart
 * redraws the highlighted slices and animates the pie along y with the easing.
 */
class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Chart<PieData>(context, attrs) {

    var usePercentValues = false
    var centerText: CharSequence? = null
    var centerTextSize = 0f
    var drawCenterText = false
    var isDrawHoleEnabled = false
    var holeColor = 0
    var holeRadius = 0f
    var transparentCircleColor = 0
    var transparentCircleAlpha = 0
    var transparentCircleRadius = 0f
    var rotationAngle = 0f
    var isRotationEnabled = true
    var isHighlightPerTapEnabled = true
    var drawSliceText = true
    var drawMarkerViews = true
    var highlighted: Array<Highlight>? = null
        private set
    var animateYMillis = 0
        private set
    var animateYEasing: Easing.EasingOption? = null
        private set

    fun highlightValues(highs: Array<Highlight>?) {
        highlighted = highs
    }

    fun animateY(durationMillis: Int, easing: Easing.EasingOption) {
        animateYMillis = durationMillis
        animateYEasing = easing
    }
}
