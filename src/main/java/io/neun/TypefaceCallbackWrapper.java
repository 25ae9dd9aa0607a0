/*
 * Forwards typeface results to a Callback unless cancel was called first. A failed request
 * delivers the typeface given at construction and ignores the error code. A retrieved result
 * delivers the retrieved typeface.
 */
package io.neun;

import android.graphics.Typeface;

public final class TypefaceCallbackWrapper extends FontCallback {
    public boolean cancelled;
    public final Typeface typeface;
    public final Callback callback;

    public TypefaceCallbackWrapper(Callback callback, Typeface font) {
        this.typeface = font;
        this.callback = callback;
    }
    public final void notifyCallback(Typeface typeface) {
        if (!cancelled) callback.onFontLoaded(typeface);
    }
    @Override public void onTypefaceRequestFailed(int errorCode) {
        notifyCallback(typeface);
    }
    @Override public void onTypefaceRetrieved(Typeface typeface, boolean fromFallback) {
        notifyCallback(typeface);
    }
    /**
     * Only suppresses later onFontLoaded calls from this wrapper; it cannot undo one already made.
     */
    public void cancel() {
        this.cancelled = true;
    }

    public interface Callback {
        void onFontLoaded(Typeface typeface);
    }
}
