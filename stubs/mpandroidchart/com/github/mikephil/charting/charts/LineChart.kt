// Stand-in for MPAndroidChart (not served here), written from the app's callers: keeps what it is given, draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * In this stub, animateX only stores its duration and clear only drops the data, while
 * MPAndroidChart animates and redraws the chart.
 */
class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Chart<LineData>(context, attrs) {

    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var isTouchEnabled = true
    var isDragEnabled = true
    var isScaleEnabled = true
    var pinchZoom = false
    var drawGridBackground = false
    var isHighlightPerDragEnabled = true
    var noDataTextColor = 0
    var onChartValueSelectedListener: OnChartValueSelectedListener? = null
    var animateXMillis = 0
        private set

    fun animateX(durationMillis: Int) {
        animateXMillis = durationMillis
    }

    fun clear() {
        data = null
    }
}
