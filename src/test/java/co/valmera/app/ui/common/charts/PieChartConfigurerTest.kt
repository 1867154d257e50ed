/*
 * Checks that `PieChartConfigurer.configure` turns two values into a completion donut. The first
 * value, rounded to one decimal, becomes the centre text. Both values become entries coloured
 * `colorPrimary` then `gray91`. Value labels, tap highlighting and the legend are all switched
 * off.
 */
package co.valmera.app.ui.common.charts

import android.content.Context
import androidx.core.content.ContextCompat
import co.nick.jcdwb.R
import com.github.mikephil.charting.charts.PieChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PieChartConfigurerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun completionDonutShowsFirstValueInTheCentre() {
        val chart = PieChart(context)
        PieChartConfigurer().configure(chart, arrayListOf(42.36f, 57.64f), context)

        // 42.36 rounds to one decimal, giving "42.4%".
        assertEquals("42.4%", chart.centerText.toString())
        val dataSet = chart.data!!.dataSet
        assertEquals(listOf(42.36f, 57.64f), dataSet.entries.map { it.value })
        // Colours follow entry order: the completed share first, the remainder second.
        assertEquals(
            listOf(ContextCompat.getColor(context, R.color.colorPrimary), ContextCompat.getColor(context, R.color.gray91)),
            dataSet.colors
        )
        assertFalse(chart.data!!.drawValues)
        assertFalse(chart.isHighlightPerTapEnabled)
        assertFalse(chart.legend.isEnabled)
    }
}
