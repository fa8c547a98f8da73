// Stand-in for MPAndroidChart's PieChart (not served by any registry here): a plain View that keeps its PieData and draws one arc per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws the PieData as one wedge per entry, clockwise from the top, each sized by its absolute
 * value over the total and scaled by phaseY. It then draws a white hole with the center text;
 * wedges at highlighted x indices stand out by the selection shift.
 */
public class PieChart extends Chart<PieData> {
    private int[] highlighted;
    private CharSequence centerText;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Slices at these x indices stand out by the data set's selection shift; null highlights none. */
    public void highlightValues(int[] xIndices) {
        highlighted = xIndices;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float total = 0f;
        for (Entry e : entries) {
            total += Math.abs(e.getVal());
        }
        if (total == 0f) {
            return;
        }

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float shift = dp(set.getSelectionShift());
        float radius = Math.min(getWidth(), getHeight()) / 2f - shift;
        if (radius <= 0f) {
            return;
        }
        valuePaint.setColor(data.getValueTextColor());
        valuePaint.setTextSize(dp(data.getValueTextSize()));
        valuePaint.setTextAlign(Paint.Align.CENTER);

        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = Math.abs(entry.getVal()) / total * 360f * phaseY;
            float r = isHighlighted(entry.getXIndex()) ? radius + shift : radius;
            oval.set(cx - r, cy - r, cx + r, cy + r);
            List<Integer> colors = set.getColors();
            slicePaint.setColor(colors == null || colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            float gap = Math.min(set.getSliceSpace(), sweep);
            canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, slicePaint);

            double middle = Math.toRadians(angle + sweep / 2f);
            float labelRadius = radius * 0.75f;
            String label = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(entry.getVal())
                    : String.valueOf(entry.getVal());
            canvas.drawText(label, cx + (float) Math.cos(middle) * labelRadius,
                    cy + (float) Math.sin(middle) * labelRadius, valuePaint);
            angle += sweep;
        }

        // The hole is always white at half the radius, with 12 dp black text, and no legend is
        // drawn, whereas the library's PieChart lets the hole's size and color be set.
        float holeRadius = radius * 0.5f;
        slicePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, holeRadius, slicePaint);
        if (centerText != null && centerText.length() > 0) {
            centerPaint.setTextSize(dp(12f));
            centerPaint.setColor(Color.BLACK);
            int width = (int) (holeRadius * 2f);
            StaticLayout layout = StaticLayout.Builder
                    .obtain(centerText, 0, centerText.length(), centerPaint, Math.max(width, 1))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private boolean isHighlighted(int xIndex) {
        if (highlighted == null) {
            return false;
        }
        for (int i : highlighted) {
            if (i == xIndex) {
                return true;
            }
        }
        return false;
    }
}
