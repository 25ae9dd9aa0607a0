/*
 * Custom view that draws one polyline from a list of values, evenly spaced across the width, with
 * the largest value at the top and zero at the bottom. The list and the paint are set from
 * outside: updateValues copies the data and triggers a redraw, and the colour and width setters
 * rebuild the paint. onDraw does all the scaling at draw time from the current size.
 */
package io.neun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A speed curve: the values from left to right, scaled so the largest touches the top. It fills
 * its parent.
 */
public class GraphView extends View {
    private final Paint linePaint = new Paint();
    private final Path path = new Path();
    private List<Float> values = new ArrayList<>();
    private int lineColor;
    private float lineWidth = 1f;

    public GraphView(Context context) {
        super(context);
        // Fills its parent unless the caller replaces these layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Sets up the line paint from the current colour and width. */
    public void configurePaints() {
        // The constructor does not call this, so until a setter or an explicit call runs, the
        // paint keeps its defaults, including fill style.
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        configurePaints();
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        configurePaints();
        invalidate();
    }

    public void updateValues(List<Float> values) {
        // The list is copied, so later changes to the caller's list are not drawn; null becomes an
        // empty list.
        this.values = values != null ? new ArrayList<>(values) : new ArrayList<Float>();
        redraw();
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least two points and a laid-out view are needed to draw a line.
        if (values.size() < 2 || getWidth() == 0 || getHeight() == 0) return;
        float max = 0f;
        for (Float v : values) if (v != null && v > max) max = v;
        // Nothing is drawn when every value is null, zero or negative.
        if (max <= 0f) return;
        // Example: width 300 with 4 values gives points at x = 0, 100, 200 and 300.
        float stepX = (float) getWidth() / (values.size() - 1);
        float usable = getHeight() - lineWidth;
        path.reset();
        for (int i = 0; i < values.size(); i++) {
            Float v = values.get(i);
            // Half the stroke is kept clear at top and bottom. Example: height 100 and lineWidth 4
            // give usable 96. The maximum maps to y = 2 and zero to y = 98; null plots as zero.
            float y = getHeight() - lineWidth / 2f - (v != null ? v : 0f) / max * usable;
            if (i == 0) path.moveTo(0f, y); else path.lineTo(i * stepX, y);
        }
        canvas.drawPath(path, linePaint);
    }
}
