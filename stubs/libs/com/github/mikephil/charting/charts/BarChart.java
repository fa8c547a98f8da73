// Stand-in for MPAndroidChart's BarChart (not served by any registry here): a plain View that keeps its BarData and draws one rect per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {
    private static final int[] SET_COLORS = {0xFF4FC7E9, 0xFF3C5FAC, 0xFFB01F24, 0xFFFAB912};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws only one bar per entry with its value label, unlike MPAndroidChart's BarChart, which
     * also draws axes, grid lines and a legend.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets() == null || data.getDataSets().isEmpty()) {
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        int slots = data.getXVals() == null ? 0 : data.getXVals().size();
        float max = 0f;
        float min = 0f;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
                min = Math.min(min, e.getVal());
                slots = Math.max(slots, e.getXIndex() + 1);
            }
        }
        if (slots == 0 || max == min) {
            return;
        }

        float textSize = dp(data.getValueTextSize());
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        float top = textSize;
        float height = getHeight() - 2f * textSize;
        float scale = height / (max - min);
        float zeroY = top + max * scale;
        float slotWidth = (float) getWidth() / slots;
        float groupWidth = slotWidth / sets.size();

        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            barPaint.setColor(SET_COLORS[s % SET_COLORS.length]);
            float space = groupWidth * set.getBarSpacePercent() / 100f;
            for (BarEntry e : set.getEntries()) {
                float left = e.getXIndex() * slotWidth + s * groupWidth + space / 2f;
                float right = left + groupWidth - space;
                float valueY = zeroY - e.getVal() * scale * phaseY;
                canvas.drawRect(left, Math.min(zeroY, valueY), right, Math.max(zeroY, valueY), barPaint);
                float textY = e.getVal() >= 0 ? valueY - textSize / 4f : valueY + textSize;
                canvas.drawText(String.valueOf(e.getVal()), (left + right) / 2f, textY, valuePaint);
            }
        }
    }
}
