package io.neun;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout speedtest_progress_measurement: one measurement with an icon, a title, a
 * subtitle and a progress bar, shown three times on the speed check screen.
 */
public abstract class BindingBase extends ViewDataBinding {
    @Nullable
    protected String mTitle;
    @Nullable
    protected String mSubtitle;
    protected int mProgress;
    protected int mTintColor;
    @Nullable
    protected Boolean mVisible;
    @Nullable
    protected Drawable mIconDrawable;

    protected BindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setTitle(@Nullable String title);

    public abstract void setSubtitle(@Nullable String subtitle);

    public abstract void setProgress(int progress);

    public abstract void setTintColor(int tintColor);

    public abstract void setVisible(@Nullable Boolean visible);

    public abstract void setIconDrawable(@Nullable Drawable iconDrawable);
}
