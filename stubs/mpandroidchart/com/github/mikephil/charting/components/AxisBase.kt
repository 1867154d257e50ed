// Stand-in for MPAndroidChart (not served here), written from the app's callers: keeps what it is given, draws nothing.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IAxisValueFormatter

abstract class AxisBase {
    var isEnabled = true
    var drawGridLines = true
    var granularity = 0f
    var valueFormatter: IAxisValueFormatter? = null
}
