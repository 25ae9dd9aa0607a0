/*
 * Custom view that plots a fixed list of map-based points as connected line segments in list
 * order. value pulls numbers out of each map, and onDraw scales x and y against their largest
 * values. Size and colour are fixed in the constructor from the display density and a theme
 * attribute.
 */
package io.neun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import org.torvodor.general.GetAttributes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Line chart of a monitor's samples: each point is a map with "xValue" (its position) and
 * "yValue" (the ping; 0 for a failed run, null when none was measured, which plots as 0).
 */
public class HistoryChart extends View {
    public final ArrayList<HashMap<String, Object>> points;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HistoryChart(Context context, ArrayList<HashMap<String, Object>> points) {
        super(context);
        this.points = points;
        // Two density-independent pixels, whatever the screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(new GetAttributes().getColorByAttributeId(context, AttrIds.TINT));
        // Full width and a fixed height of 60 dp.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (60 * getResources().getDisplayMetrics().density)));
    }

    public float value(HashMap<String, Object> point, String key) {
        Object value = point.get(key);
        // Any non-Number, including a missing key, reads as 0.
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() < 2) {
            return;
        }
        // Starting both maxima at 1 avoids dividing by zero and keeps small values from being
        // stretched. For example, if every y is 0.5, the line sits at half height.
        float maxX = 1f, maxY = 1f;
        for (HashMap<String, Object> point : points) {
            maxX = Math.max(maxX, value(point, "xValue"));
            maxY = Math.max(maxY, value(point, "yValue"));
        }
        // x is scaled from 0, not from the smallest x. Example: xValues 5 to 10 start the line at
        // half the width.
        float w = getWidth(), h = getHeight() - paint.getStrokeWidth();
        // Segments join neighbours in list order, so unsorted xValues make the line double back.
        for (int i = 1; i < points.size(); i++) {
            HashMap<String, Object> a = points.get(i - 1), b = points.get(i);
            canvas.drawLine(w * value(a, "xValue") / maxX, h - h * value(a, "yValue") / maxY,
                    w * value(b, "xValue") / maxX, h - h * value(b, "yValue") / maxY, paint);
        }
    }
}
