// Stand-in for MPAndroidChart (not served here), written from the app's callers: keeps what it is given, draws nothing.
package com.github.mikephil.charting.data

import android.graphics.drawable.Drawable
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineDataSet(val entries: List<Entry>, val label: String?) : ILineDataSet {
    var axisDependency: YAxis.AxisDependency? = null
    var mode: Mode? = null
    var color = 0
    var lineWidth = 0f
    var circleColor = 0
    var circleRadius = 0f
    var circleHoleRadius = 0f
    var circleColorHole = 0
    var drawCircleHole = false
    var drawCircles = false
    var fillAlpha = 0
    var fillDrawable: Drawable? = null
    var drawFilled = false
    var highLightColor = 0
    var cubicIntensity = 0f

    enum class Mode { LINEAR, CUBIC_BEZIER }
}
