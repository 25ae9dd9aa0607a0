package io.neun;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * View binding of the slot included in the speed check layout (id includedLayout).
 */
public final class IncludedViewBinding {
    @NonNull
    public final View rootView;

    private IncludedViewBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static IncludedViewBinding bind(@NonNull View rootView) {
        return new IncludedViewBinding(rootView);
    }
}
