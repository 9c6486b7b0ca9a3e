// Stand-in for the MPAndroidChart pie data, which no registry serves here: slice labels and one data set.
package com.github.mikephil.charting.data;

public class PieData {
    private final String[] xVals;
    private final PieDataSet dataSet;

    public PieData(String[] xVals, PieDataSet dataSet) {
        this.xVals = xVals == null ? new String[0] : xVals.clone();
        this.dataSet = dataSet;
    }

    public String[] getXVals() {
        return xVals.clone();
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
