// Stand-in for the MPAndroidChart pie data set, which no registry serves here: entries, a label and slice colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain holder of entries, label and colours; setValueTextSize keeps the raw number, where
 * MPAndroidChart converts it from dp to pixels.
 */
public class PieDataSet {
    private final List<Entry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean highlightEnabled;
    private float valueTextSize = 9f;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int... colors) {
        this.colors.clear();
        if (colors != null) {
            for (int c : colors) {
                this.colors.add(c);
            }
        }
    }

    public List<Integer> getColors() {
        return Collections.unmodifiableList(colors);
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
