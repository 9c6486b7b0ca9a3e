// Stand-in for the MPAndroidChart pie chart view, which no registry serves here: it draws the slices and their labels plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {
    private static final int[] DEFAULT_COLORS = {
            0xFF4CAF50, 0xFF2196F3, 0xFFFFC107, 0xFFE91E63, 0xFF9C27B0, 0xFF795548, 0xFF607D8B};

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        slicePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        requestLayout();
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (260 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    /**
     * Draws full slices clockwise from the top, puts each x label at 65% of the radius, and draws
     * the data set label as a title above the pie. Unlike the library's pie chart, it draws no
     * centre hole, no values on the slices, no legend and no description.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null) {
            return;
        }
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                Math.max(set.getValueTextSize(), 12f), getResources().getDisplayMetrics()));
        float lineHeight = textPaint.getTextSize() * 1.4f;

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - lineHeight;
        float radius = Math.min(width, height) / 2f - lineHeight / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + lineHeight + height / 2f;

        String setLabel = set.getLabel();
        if (setLabel != null) {
            canvas.drawText(setLabel, cx, getPaddingTop() + textPaint.getTextSize(), textPaint);
        }

        List<Entry> entries = set.getEntries();
        float total = 0f;
        for (Entry e : entries) {
            total += Math.max(e.getVal(), 0f);
        }
        if (total <= 0f) {
            return;
        }

        List<Integer> colors = set.getColors();
        String[] labels = data.getXVals();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.max(entries.get(i).getVal(), 0f) / total;
            slicePaint.setColor(colors.isEmpty() ? DEFAULT_COLORS[i % DEFAULT_COLORS.length] : colors.get(i % colors.size()));
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            start += sweep;
        }

        start = -90f;
        for (Entry e : entries) {
            float sweep = 360f * Math.max(e.getVal(), 0f) / total;
            int index = e.getXIndex();
            if (sweep > 0f && index >= 0 && index < labels.length && labels[index] != null) {
                double mid = Math.toRadians(start + sweep / 2f);
                float x = cx + (float) Math.cos(mid) * radius * 0.65f;
                float y = cy + (float) Math.sin(mid) * radius * 0.65f + textPaint.getTextSize() / 3f;
                canvas.drawText(labels[index], x, y, textPaint);
            }
            start += sweep;
        }
    }
}
