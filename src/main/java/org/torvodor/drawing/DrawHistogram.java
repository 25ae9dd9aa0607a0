package org.torvodor.drawing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * Bars of the analytics graphs. With animate, each bar grows from its value in startValues (the
 * previous series, or zeros) to its value in values; a given value is drawn as a line across.
 * The last two arguments (null at every caller; 70 for day graphs and 0 for speed histograms)
 * show no use at the callers and are taken unused.
 */
public class DrawHistogram extends View {

    private final ArrayList<Double> values;
    private final ArrayList<Double> startValues;
    private final Double valueLine;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 1f;

    public DrawHistogram(Context context, ArrayList<Double> values, ArrayList<Double> startValues, Double valueLine,
                         Integer color, boolean animate, Object unusedObject, int unusedNumber) {
        super(context);
        this.values = values != null ? values : new ArrayList<Double>();
        this.startValues = startValues;
        this.valueLine = valueLine;
        barPaint.setColor(color != null ? color : Color.GRAY);
        linePaint.setColor(color != null ? color : Color.GRAY);
        linePaint.setStrokeWidth(2f);
        if (animate) {
            progress = 0f;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(500);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
    }

    private double startValue(int i) {
        return startValues != null && i < startValues.size() && startValues.get(i) != null ? startValues.get(i) : 0.0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = values.size();
        if (n == 0) {
            return;
        }
        double max = valueLine != null ? valueLine : 0.0;
        for (int i = 0; i < n; i++) {
            max = Math.max(max, Math.max(values.get(i) != null ? values.get(i) : 0.0, startValue(i)));
        }
        if (max <= 0) {
            return;
        }
        float width = getWidth(), height = getHeight(), barWidth = width / n;
        for (int i = 0; i < n; i++) {
            double value = values.get(i) != null ? values.get(i) : 0.0;
            double shown = startValue(i) + (value - startValue(i)) * progress;
            float top = height - (float) (shown / max) * height;
            canvas.drawRect(i * barWidth + 1, top, (i + 1) * barWidth - 1, height, barPaint);
        }
        if (valueLine != null) {
            float y = height - (float) (valueLine / max) * height;
            canvas.drawLine(0, y, width, y, linePaint);
        }
    }
}
