/*
 * Tests `TestPerformanceLineChart` binding `TestPerformance` records onto a `LineChart`.
 * Percentages are truncated to whole numbers, and the entry data reads "name: value/100". The
 * wrapper registers itself as the chart's selection listener, and both selection callbacks leave
 * the chart's data object untouched.
 */
package co.valmera.app.ui.common.charts

import android.content.Context
import co.valmera.app.data.model.tutorStudentdetails.TestPerformance
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TestPerformanceLineChartTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun performancesBecomeTruncatedPointsAndSelectionChangesNothing() {
        val chart = LineChart(context)
        val lineChart = TestPerformanceLineChart(context, chart)
        lineChart.bindTests(arrayListOf(TestPerformance().apply { name = "Quiz"; percentage = 79.9f }))

        val data = chart.data
        val entry = (data!!.dataSets.single() as LineDataSet).entries.single()
        // Truncation, not rounding: 79.9 becomes 79, not 80.
        assertEquals(79f, entry.y)
        assertEquals("Quiz: 79/100", entry.data)
        // The x label is 1-based, so index 0 reads "1".
        assertEquals("1", chart.xAxis.valueFormatter!!.getFormattedValue(0f, chart.xAxis))

        // The listener is the wrapper instance itself.
        assertSame(lineChart, chart.onChartValueSelectedListener)
        chart.onChartValueSelectedListener!!.onValueSelected(entry, Highlight())
        chart.onChartValueSelectedListener!!.onNothingSelected()
        // The same data instance after both callbacks shows that selection neither rebuilt nor
        // cleared the chart.
        assertSame(data, chart.data)
    }
}
