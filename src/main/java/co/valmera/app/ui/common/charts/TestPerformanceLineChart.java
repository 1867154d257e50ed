/*
 * Draws a line chart of test performance percentages, with one point per test at its list index on
 * a fixed 0 to 100 axis and 1-based test numbers along the bottom. bindTests keeps the tests,
 * registers this object as the chart's selection listener, and configures touch, axes and legend.
 * It then calls setChartData to build entries and labels from the stored list and hand them to the
 * chart before animating. Points are joined by cubic Bezier curves with a gradient fill below.
 */
package co.valmera.app.ui.common.charts;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import co.valmera.app.data.model.tutorStudentdetails.TestPerformance;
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

public class TestPerformanceLineChart implements OnChartValueSelectedListener {

    private Context context;
    private LineChart chart;
    private ArrayList<TestPerformance> tests;

    public TestPerformanceLineChart(Context context, LineChart chart) {
        this.context = context;
        this.chart = chart;
    }

    /**
     * tests must be non-null; it is stored first because getLabels and getEntries read the field.
     * An empty list leaves the chart with no entries.
     */
    public void bindTests(ArrayList<TestPerformance> tests) {
        this.tests = tests;
        chart.setOnChartValueSelectedListener(this);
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
        // This color applies to the text the chart shows when it has no data, such as after
        // clearChart.
        chart.setNoDataTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines
        // With the axis pinned to 0 and 100, five forced labels fall at 0, 25, 50, 75 and 100.
        leftAxis.setLabelCount(5, true);
        leftAxis.setAxisMaximum(100);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setYOffset(0f);
        leftAxis.setXOffset(5);
        leftAxis.setDrawZeroLine(true);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        chart.getAxisRight().setEnabled(false);

        setChartData();

        // draw points over time
        chart.animateX(500);
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);

    }

    /**
     * Names are gathered in list order only so that formatLabel can bound positions by their
     * count.
     */
    private ArrayList<String> getLabels() {
        ArrayList<String> labels = new ArrayList<>(); //X-Axis

        for (TestPerformance test: tests) {
            labels.add(test.getName());
        }
        return labels;
    }

    private ArrayList<Entry> getEntries() {
        ArrayList<Entry> entries = new ArrayList<>(); //Y-Axis
        for (int i = 0; i < tests.size(); i++) {
            TestPerformance test = tests.get(i);
            // Casting to int drops any fractional part of the percentage, so 87.9 would be plotted
            // and reported as 87; the same int feeds both the y value and the detail string.
            int percentage = (int) test.getPercentage();
            entries.add(new Entry(i, percentage,
                    String.format(context.getString(R.string.graph_details_marks_test), test.getName(), percentage, 100)));
        }

        return entries;
    }

    public void clearChart(){
        chart.clear();
    }

    private void setChartData() {
        final ArrayList<String> labels = getLabels();
        ArrayList<Entry> values = getEntries();

        //X Axis
        IAxisValueFormatter formatter = (value, axis) -> formatLabel(labels, value, axis);

        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setValueFormatter(formatter);

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, context.getString(R.string.lbl_markes_obtain));

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Cubic Bezier mode curves the line between points, and the 0.2 intensity set below
        // controls how strongly it bends.
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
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
        // Highlighting is disabled on the data, so taps do not mark a point.
        data.setHighlightEnabled(false);

        // set data
        chart.setData(data);
    }

    /**
     * Maps an axis position to a 1-based test number when it is a whole index inside the labels,
     * and to an empty string otherwise. With 3 labels, 0.0 gives "1"; 1.5 gives "" because it
     * rounds to 2 but truncates to 1; 3.0 gives "" because it is past the end.
     */
    private static String formatLabel(ArrayList<String> labels, float value, AxisBase axis) {

        final int v = Math.round(value);

        return (v >= 0 && v < labels.size()) && (v == (int) value) ? String.valueOf(v+1): "";

    }

    /**
     * Selection callbacks from the chart, registered in bindTests; both have empty bodies, so
     * selecting or deselecting a point triggers no action.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }
}
