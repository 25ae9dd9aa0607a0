/*
 * Span that draws an emoji glyph and, when EmojiCompat's span indicator is enabled, first fills
 * the glyph's box with the indicator colour. All instances share one static paint, created on
 * first use.
 */
package io.neun;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.emoji2.text.EmojiCompat;

@RequiresApi(19)
public final class EmojiBackgroundSpan extends GlyphSpan {
    @Nullable
    public static Paint backgroundPaint;

    @NonNull
    public static Paint getBackgroundPaint() {
        // The paint is built once with the indicator colour read at that moment and then reused,
        // so a later change of that colour is not picked up.
        if (backgroundPaint == null) {
            TextPaint textPaint = new TextPaint();
            backgroundPaint = textPaint;
            textPaint.setColor(EmojiCompat.get().getEmojiSpanIndicatorColor());
            backgroundPaint.setStyle(Paint.Style.FILL);
        }
        return backgroundPaint;
    }

    public EmojiBackgroundSpan(@NonNull EmojiGlyph emoji) {
        super(emoji);
    }

    @Override
    public void draw(@NonNull Canvas canvas, @SuppressLint({"UnknownNullness"}) CharSequence text, int start, int end, float x, int top, int baseline, int bottom, @NonNull Paint paint) {
        if (EmojiCompat.get().isEmojiSpanIndicatorEnabled()) {
            // The rectangle runs from x to x plus the span width and from the line's top to its
            // bottom; it is painted before the glyph so the glyph stays visible on top.
            canvas.drawRect(x, (float) top, x + getWidth(), (float) bottom, getBackgroundPaint());
        }
        getGlyph().draw(canvas, x, baseline, paint);
    }
}
