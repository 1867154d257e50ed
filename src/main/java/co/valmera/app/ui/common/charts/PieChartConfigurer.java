/*
 * Styles a pie chart as a donut whose center shows the first value as a percentage, then fills it
 * with one slice per value and animates it in. configure stores the context and chart before
 * calling fillData, which needs the context for its slice colors.
 */
package co.valmera.app.ui.common.charts;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import co.nick.jcdwb.R;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Locale;

public class PieChartConfigurer {


    private Context context;
    private PieChart chart;

    /**
     * completedItems must hold at least one value: the center text reads index 0, so an empty list
     * throws IndexOutOfBoundsException before any data is set.
     */
    public void configure(PieChart chart , ArrayList<Float> completedItems, Context context) {
        this.context= context;
        this.chart = chart;

        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setCenterTextSize(17f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(75f);
        chart.setTransparentCircleRadius(75f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(-90);
        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);
        chart.setDrawSliceText(false);
        chart.setDrawMarkerViews(false);
        chart.setUsePercentValues(false);

        // show the first value with one decimal place as a percentage
        chart.setCenterText(String.format(Locale.US, "%.1f",completedItems.get(0))  + "%");

        fillData(completedItems, chart);
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);


        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        chart.setHighlightPerTapEnabled(false);
    }

    protected void fillData(ArrayList<Float> completedItems, PieChart chart) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < completedItems.size(); i++) {
            entries.add(new PieEntry(completedItems.get(i)));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(10f);


        ArrayList<Integer> colors = new ArrayList<>();
        // Two colors for the slices, which the chart cycles by slice index. With values [40, 60]
        // the first slice takes colorPrimary and the second gray91; a third value would reuse
        // colorPrimary.
        colors.add(ContextCompat.getColor(context, R.color.colorPrimary));
        colors.add(ContextCompat.getColor(context, R.color.gray91));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setDrawValues(false);

        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);
        chart.invalidate();
    }
}
