/*
 * Static helpers that set a CheckedTextView's check-mark tint list and tint mode and read its
 * check-mark drawable. Both setters forward to the nested Api21Impl, whose @RequiresApi(21)
 * annotation marks the platform tint calls it wraps; the drawable getter calls the view directly.
 */
package io.neun;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class CheckedTextViewCompat {

    /**
     * Keeps the API 21 check-mark tint methods in one class so lint ties their level requirement
     * to it.
     */
    @RequiresApi(21)
    public static class Api21Impl {
        public static void setTintList(@NonNull CheckedTextView view, @Nullable ColorStateList tint) {
            view.setCheckMarkTintList(tint);
        }

        public static void setTintMode(@NonNull CheckedTextView view, @Nullable PorterDuff.Mode tintMode) {
            view.setCheckMarkTintMode(tintMode);
        }
    }

    public static void setCheckMarkTintList(
            @NonNull CheckedTextView view,
            @Nullable ColorStateList tint
    ) {
        Api21Impl.setTintList(view, tint);
    }

    @Nullable
    public static Drawable getCheckMarkDrawable(@NonNull CheckedTextView view) {
        return view.getCheckMarkDrawable();
    }

    public static void setCheckMarkTintMode(
            @NonNull CheckedTextView view,
            @Nullable PorterDuff.Mode tintMode
    ) {
        Api21Impl.setTintMode(view, tintMode);
    }
}
