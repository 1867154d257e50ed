// Stand-in for MPAndroidChart (not served here), written from the app's callers: keeps what it is given, draws nothing.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineData(val dataSets: List<ILineDataSet>) {
    var valueTextColor = 0
    var valueTextSize = 0f
    var isHighlightEnabled = true
}
