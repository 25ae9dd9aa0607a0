/*
 * Wraps the inflated fragment_vpn layout, holding its root LinearLayout and its textView child so
 * callers reach both without looking ids up again; inflate is the only way to build one.
 */
package io.neun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding of the VPN check screen (fragment_vpn): the toolbar and the text of the VPN state.
 */
public final class VPNBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView textView;

    private VPNBinding(@NonNull LinearLayout rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VPNBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the root can be added by hand; when attachToParent is
        // true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_vpn, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new VPNBinding((LinearLayout) root, root.findViewById(R.id.textView));
    }
}
