// Stand-in for MPAndroidChart (not served here), written from the app's callers: keeps what it is given, draws nothing.
package com.github.mikephil.charting.data

class PieDataSet(val entries: List<PieEntry>, val label: String?) {
    var sliceSpace = 0f
    var selectionShift = 0f
    var colors: List<Int> = emptyList()
}
