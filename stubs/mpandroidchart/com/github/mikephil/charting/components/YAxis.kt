// Stand-in for MPAndroidChart (not served here), written from the app's callers: keeps what it is given, draws nothing.
package com.github.mikephil.charting.components

class YAxis : AxisBase() {
    var axisMinimum = 0f
    var axisMaximum = 0f
    var labelCount = 0
        private set
    var isForceLabels = false
        private set
    var xOffset = 0f
    var yOffset = 0f
    var drawZeroLine = false
    var drawLimitLinesBehindData = false

    /**
     * Unclamped here; the library keeps 2 to 25.
     */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
        isForceLabels = force
    }

    /** No limit lines are ever added here, so there is nothing to remove. */
    fun removeAllLimitLines() {}

    enum class AxisDependency { LEFT }
}
