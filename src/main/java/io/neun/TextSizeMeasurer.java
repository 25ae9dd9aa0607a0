/*
 * Measures a text's width and font ascent with one TextPaint and caches both until they are marked
 * dirty. A TextAppearance configures the paint and reports font loading through fontCallback. A
 * failed fetch, or a ready font that was not set, marks the cache dirty and tells the weakly held
 * TextStateCallback. getWidth and getHeight measure only while dirty, so set a new appearance or
 * call setDirty(true) before measuring different text.
 */
package io.neun;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class TextSizeMeasurer {
    public final TextPaint paint;
    /**
     * Receives font results from the appearance. A ready font with set true leaves the cache as it
     * is; only a failure, or a ready font with set false, forces a new measure.
     */
    public final FontCallback fontCallback = new FontCallback() {
        @Override
        public void onFetchFailed(int reason) {
            TextSizeMeasurer.this.dirty = true;
            TextStateCallback tmpCallback = (TextStateCallback) TextSizeMeasurer.this.callback.get();
            if (tmpCallback != null) {
                tmpCallback.onFontChanged();
            }

        }

        @Override
        public void onFontReady(@NonNull Typeface typeface, boolean set) {
            if (!set) {
                TextSizeMeasurer.this.dirty = true;
                TextStateCallback tmpCallback = (TextStateCallback) TextSizeMeasurer.this.callback.get();
                if (tmpCallback != null) {
                    tmpCallback.onFontChanged();
                }

            }
        }
    };
    // Set when the cached width and height have to be measured again.
    public boolean dirty = true;
    public float width;
    public float height;
    @Nullable
    public TextAppearance textAppearance;
    @Nullable
    public WeakReference<TextStateCallback> callback = new WeakReference((Object) null);

    public TextSizeMeasurer(@Nullable TextStateCallback callback) {
        this.paint = new TextPaint(1);
        this.setCallback(callback);
    }

    /**
     * The text is used only when dirty. Otherwise the cached width of whatever text was last
     * measured comes back, even for a different string.
     */
    public float getWidth(String text) {
        if (!this.dirty) {
            return this.width;
        } else {
            this.measure(text);
            return this.width;
        }
    }

    public float getHeight(@Nullable String text) {
        if (!this.dirty) {
            return this.height;
        } else {
            this.measure(text);
            return this.height;
        }
    }

    public final void measure(String text) {
        this.width = this.measureWidth(text);
        // Height is the absolute ascent of the paint's current font, the same for any non-null
        // text and 0 for null. An ascent of -12.5 gives 12.5.
        this.height = this.measureAscent(text);
        // Cleared only after both values are stored, so later calls reuse this pair.
        this.dirty = false;
    }

    public final float measureAscent(@Nullable String text) {
        if (text == null) {
            return 0.0F;
        } else {
            return Math.abs(this.paint.getFontMetrics().ascent);
        }
    }

    public final float measureWidth(@Nullable CharSequence text) {
        if (text == null) {
            return 0.0F;
        } else {
            return this.paint.measureText(text, 0, text.length());
        }
    }

    @Nullable
    public TextAppearance getTextAppearance() {
        return this.textAppearance;
    }

    @NonNull
    public TextPaint getPaint() {
        return this.paint;
    }

    public void setTextAppearance(@Nullable TextAppearance appearance, Context context) {
        // Compared by reference, so passing the same instance again does nothing, not even a
        // callback.
        if (this.textAppearance != appearance) {
            this.textAppearance = appearance;
            if (appearance != null) {
                appearance.updateMeasureState(context, this.paint, this.fontCallback);
                TextStateCallback tmpCallback = (TextStateCallback) this.callback.get();
                if (tmpCallback != null) {
                    // The callback's drawable state is copied onto the paint after the
                    // measure-state update and before updateDrawState runs.
                    this.paint.drawableState = tmpCallback.getState();
                }
                appearance.updateDrawState(context, this.paint, this.fontCallback);
                this.dirty = true;
            }

            // This also runs for null: clearing the appearance still notifies the callback, while
            // the paint and the cache keep their old values.
            TextStateCallback tmpCallback = (TextStateCallback) this.callback.get();
            if (tmpCallback != null) {
                tmpCallback.onFontChanged();
                tmpCallback.onStateChange(tmpCallback.getState());
            }

        }
    }

    public void setCallback(@Nullable TextStateCallback callback) {
        this.callback = new WeakReference(callback);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setNeedsMeasure(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Re-applies only the draw state and leaves dirty unchanged, so cached sizes are kept.
     */
    public void refreshAppearance(Context context) {
        if (this.textAppearance != null) {
            this.textAppearance.updateDrawState(context, paint, fontCallback);
        }
    }

    public interface TextStateCallback {
        @NonNull
        int[] getState();

        boolean onStateChange(int[] state);

        void onFontChanged();
    }
}
