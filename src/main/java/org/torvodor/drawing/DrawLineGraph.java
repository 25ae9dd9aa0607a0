/*
 * Draws a line graph from a list of maps. onDraw keeps the entries that have both values, finds
 * the x range and the largest y, and joins the points with straight lines. x is mapped linearly
 * across the full width, and y is measured up from the bottom edge against the largest y. Nothing
 * is drawn unless there are at least two usable points, distinct x values and a positive maximum
 * y.
 */
package org.torvodor.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The line of the analytics progress graphs: points with an "xValue" and a "yValue" (entries
 * missing either are skipped), scaled to the view and joined in their order.
 */
public class DrawLineGraph extends View {

    private final ArrayList<HashMap<String, Object>> points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawLineGraph(Context context, ArrayList<HashMap<String, Object>> points, Integer color) {
        super(context);
        this.points = points != null ? points : new ArrayList<HashMap<String, Object>>();
        paint.setColor(color != null ? color : Color.GRAY);
        paint.setStrokeWidth(3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList<double[]> xy = new ArrayList<>();
        // maxY starts at 0, so the bottom edge always stands for zero. A negative y lands below
        // the view.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = 0;
        for (HashMap<String, Object> point : points) {
            if (point.get("xValue") == null || point.get("yValue") == null) {
                continue;
            }
            // Each present value must be a Number, or the cast throws.
            double x = ((Number) point.get("xValue")).doubleValue(), y = ((Number) point.get("yValue")).doubleValue();
            xy.add(new double[]{x, y});
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        // Example: points (1,5) and (3,10). x=1 maps to 0 and x=3 to the full width; y=10 reaches
        // the top and y=5 sits at half height.
        if (xy.size() < 2 || maxX <= minX || maxY <= 0) {
            return;
        }
        float width = getWidth(), height = getHeight();
        // Segments follow list order and are not sorted by x, so out-of-order points make the line
        // double back.
        for (int i = 1; i < xy.size(); i++) {
            double[] a = xy.get(i - 1), b = xy.get(i);
            canvas.drawLine((float) ((a[0] - minX) / (maxX - minX)) * width, height - (float) (a[1] / maxY) * height,
                    (float) ((b[0] - minX) / (maxX - minX)) * width, height - (float) (b[1] / maxY) * height, paint);
        }
    }
}
