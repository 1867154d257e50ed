/*
 * Sets up a line chart of a student's test percentages, with one point per test at x = its list
 * index and y = its percentage on a fixed 0 to 100 axis. bindTests stores the tests and applies
 * touch, axis and legend settings. It then calls setChartData, which builds labels and entries
 * from the stored list and sets them on the chart before the x-axis animation starts. The x-axis
 * shows 1-based test positions rather than names.
 */
package co.valmera.app.ui.common.charts;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import co.valmera.app.data.model.student.dashboard.StudentBatchTest;
import co.nick.jcdwb.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class StudentTestLineChart {
    private Context context;
    private LineChart chart;
    private ArrayList<StudentBatchTest> tests;

    /**
     * Keeps the context and chart for later calls; nothing is drawn until bindTests.
     */
    public StudentTestLineChart(Context context, LineChart chart) {
        this.context = context;
        this.chart = chart;

    }

    /**
     * tests must be non-null and is stored before setChartData runs, since getLabels and
     * getEntries read the field rather than a parameter. An empty list yields a chart with no
     * entries.
     */
    public void bindTests(ArrayList<StudentBatchTest> tests) {
        this.tests = tests;
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.9f);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines
        // Forcing exactly five labels on the fixed 0 to 100 range places them at 0, 25, 50, 75 and
        // 100.
        leftAxis.setLabelCount(5, true);
        leftAxis.setAxisMaximum(100);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setYOffset(0f);
        leftAxis.setXOffset(5f);
        leftAxis.setDrawZeroLine(true);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        chart.getAxisRight().setEnabled(false);

        setChartData();

        // draw points over time
        chart.animateX(500);

        chart.setNoDataTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Collects the test names in list order so their count matches the entries; formatLabel uses
     * the list only for its size.
     */
    private ArrayList<String> getLabels() {
        ArrayList<String> labels = new ArrayList<>(); //X-Axis

        for (int i = 0; i < tests.size(); i++) {
            labels.add(tests.get(i).getTestName());
        }

        return labels;
    }

    private ArrayList<Entry> getEntries() {
        ArrayList<Entry> entries = new ArrayList<>(); //Y-Axis
        for (int i = 0; i < tests.size(); i++) {
            StudentBatchTest test = tests.get(i);
            // Each entry carries a formatted detail string as its data object, built from the test
            // name, its percentage and 100 as the maximum marks.
            entries.add(new Entry(i, test.getPercentage(),
                    String.format(context.getString(R.string.graph_details_marks_test),
                            test.getTestName(), test.getPercentage(), 100)));
        }
        return entries;
    }

    private void setChartData() {
        final ArrayList<String> labels = getLabels();
        ArrayList<Entry> values = getEntries();

        //X Axis
        IAxisValueFormatter formatter = (value, axis) -> formatLabel(labels, value, axis);

        XAxis xAxis = chart.getXAxis();
        // Granularity 1 stops the axis from placing labels between whole indices when zoomed in.
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setValueFormatter(formatter);

        LineDataSet set1 = new LineDataSet(values, context.getString(R.string.lbl_markes_obtain));

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        set1.setCircleColor(ContextCompat.getColor(context, R.color.colorPrimary));
        set1.setCircleHoleRadius(2.5f);
        set1.setCircleColorHole(Color.WHITE);
        set1.setDrawCircleHole(true);
        set1.setLineWidth(1.8f);
        set1.setCircleRadius(4f);
        set1.setFillAlpha(100);
        set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.gradient_blue_white));
        set1.setHighLightColor(Color.rgb(244, 117, 117));

        set1.setCubicIntensity(0.2f);

        set1.setDrawCircles(true);
        set1.setDrawFilled(true);

        // create a data object with the data sets
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineData data = new LineData(dataSets);

        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);
        data.setHighlightEnabled(false);

        // set data
        chart.setData(data);
    }

    /**
     * Turns an axis position into a 1-based test number, or an empty string when the position is
     * not a whole index inside the labels. With 4 labels, 2.0 gives "3"; 2.5 gives "" because it
     * rounds to 3 but truncates to 2; 4.0 gives "" because it is past the last index.
     */
    private static String formatLabel(ArrayList<String> labels, float value, AxisBase axis) {

        final int v = Math.round(value);

        return (v >= 0 && v < labels.size()) && (v == (int) value) ? String.valueOf(v + 1) : "";

    }

    /**
     * Removes the chart's data so it shows its no-data text, drawn in the color set by bindTests.
     */
    public void clearChart() {
        chart.clear();
    }
}
