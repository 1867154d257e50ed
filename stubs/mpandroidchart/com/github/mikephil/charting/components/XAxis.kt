// Stand-in for MPAndroidChart (not served here), written from the app's callers: keeps what it is given, draws nothing.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {
    var position: XAxisPosition? = null

    enum class XAxisPosition { BOTTOM }
}
