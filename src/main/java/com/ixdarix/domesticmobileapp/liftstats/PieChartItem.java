package com.ixdarix.domesticmobileapp.liftstats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * One row of PieChartLiftStatsFragment's list: a pie chart of the given data with a legend line
 * per slice (label and weight) under it.
 */
public class PieChartItem {

    private final PieData mChartData;
    private final String mLegend;

    public PieChartItem(PieData chartData, Context context) {
        mChartData = chartData;

        // Each entry's x-index names its label in the data's x values.
        StringBuilder legend = new StringBuilder();
        String[] labels = chartData.getXVals();
        PieDataSet dataSet = chartData.getDataSet();
        if (dataSet != null) {
            for (Entry entry : dataSet.getEntries()) {
                int index = entry.getXIndex();
                String label = index >= 0 && index < labels.length ? labels[index] : "";
                if (legend.length() > 0) legend.append('\n');
                legend.append(context.getString(R.string.pie_chart_legend_line, label,
                        context.getString(R.string.lift_weight_format, (double) entry.getVal())));
            }
        }
        mLegend = legend.toString();
    }

    /**
     * Reuses convertView when it is a row made here, otherwise inflates a new one.
     */
    public View getView(int position, View convertView, Context c) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(c).inflate(R.layout.pie_chart_item_row, null);
            holder = new ViewHolder();
            holder.chart = (PieChart) convertView.findViewById(R.id.pieChartItemChart);
            holder.legend = (TextView) convertView.findViewById(R.id.pieChartItemLegend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.chart.setData(mChartData);
        holder.legend.setText(mLegend);
        holder.legend.setVisibility(mLegend.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        PieChart chart;
        TextView legend;
    }
}
