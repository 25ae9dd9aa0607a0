/*
 * Inflates fragment_tools and wraps its root, which must be a LinearLayout or the cast throws
 * ClassCastException. Only that root is exposed.
 */
package io.neun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding of the tools screen (fragment_tools): the toolbar and the VPN check entry.
 */
public final class ToolsBinding {
    @NonNull
    private final LinearLayout rootView;

    private ToolsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and then added by hand when attachToParent is
        // true, which needs a non-null parent. Either way, the returned root is the inflated view.
        View root = inflater.inflate(R.layout.fragment_tools, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ToolsBinding((LinearLayout) root);
    }
}
