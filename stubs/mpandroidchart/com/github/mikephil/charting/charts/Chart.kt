// Stand-in for MPAndroidChart (not served here), written from the app's callers: keeps what it is given, draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend

abstract class Chart<T>(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var data: T? = null
    val description = Description()
    val legend = Legend()
    /**
     * Kept unclamped; the library limits it to 0 through 0.999.
     */
    var dragDecelerationFrictionCoef = 0f
}
