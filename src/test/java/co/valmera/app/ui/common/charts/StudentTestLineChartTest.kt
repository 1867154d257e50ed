/*
 * Tests `StudentTestLineChart`, which puts a list of `StudentBatchTest` onto a `LineChart` as one
 * set labelled "Marks obtained". Each test becomes an entry with x equal to its list index and y
 * equal to its percentage, and it carries a "name: percentage/100" string as data. `clearChart`
 * removes the chart data. The x-axis formatter labels only whole positions inside the list, using
 * 1-based numbers.
 */
package co.valmera.app.ui.common.charts

import android.content.Context
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StudentTestLineChartTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds a `StudentBatchTest` with only the name and percentage that the chart reads.
     */
    private fun test(name: String, percentage: Float) = StudentBatchTest().apply {
        testName = name
        this.percentage = percentage
    }

    @Test
    fun studentTestsBecomeAPointEach() {
        val chart = LineChart(context)
        val lineChart = StudentTestLineChart(context, chart)
        lineChart.bindTests(arrayListOf(test("Algebra", 80f), test("Geometry", 62.5f)))

        val set = chart.data!!.dataSets.single() as LineDataSet
        assertEquals("Marks obtained", set.label)
        assertEquals(listOf(0f, 1f), set.entries.map { it.x })
        assertEquals(listOf(80f, 62.5f), set.entries.map { it.y })
        // The float prints with one decimal, so 80f shows as "80.0" in the entry text.
        assertEquals(listOf("Algebra: 80.0/100", "Geometry: 62.5/100"), set.entries.map { it.data })

        lineChart.clearChart()
        assertNull(chart.data)
    }

    @Test
    fun xLabelsAreTestNumbersOnWholePositionsInsideTheList() {
        val chart = LineChart(context)
        StudentTestLineChart(context, chart).bindTests(arrayListOf(test("Algebra", 80f), test("Geometry", 62.5f)))

        val formatter = chart.xAxis.valueFormatter!!
        // With two tests: 0 gives "1" and 1 gives "2"; 0.5 is not whole, 2 is past the last index
        // and -1 is below zero, so all three are blank.
        assertEquals(listOf("1", "2", "", "", ""), listOf(0f, 1f, 0.5f, 2f, -1f).map { formatter.getFormattedValue(it, chart.xAxis) })
    }
}
