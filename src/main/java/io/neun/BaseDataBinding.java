/*
 * Holds the views of a result layout and the variables its binding expressions read. The
 * constructor passes the binding component, root and observed-field count to ViewDataBinding, and
 * keeps the five views in final fields, so each is set once for each inflated layout. The setters
 * are abstract: a concrete subclass decides how each value reaches the views.
 */
package io.neun;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout speedtest_result_general: ping, download and upload of one result with the
 * carrier, provider and signal texts the result screen sets.
 */
public abstract class BaseDataBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButton backButton;
    @NonNull
    public final AppCompatButton closeButton;
    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final RelativeLayout tabLayout;
    /**
     * Null until a value is set; these fields are protected so that the subclass implementing the
     * setters can keep and read them.
     */
    @Nullable
    protected SpeedViewModel viewModel;
    @Nullable
    protected String carrier;
    @Nullable
    protected String signalLabel;
    @Nullable
    protected String provider;

    /**
     * localFieldCount goes unchanged to ViewDataBinding, which uses it for the observable fields
     * it tracks.
     */
    protected BaseDataBinding(Object bindingComponent, View root, int localFieldCount, AppCompatButton backButton,
            AppCompatButton closeButton, LinearLayout buttonLayout, RelativeLayout headerLayout, RelativeLayout tabLayout) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.buttonLayout = buttonLayout;
        this.headerLayout = headerLayout;
        this.tabLayout = tabLayout;
    }

    public abstract void setViewModel(@Nullable SpeedViewModel viewModel);

    public abstract void setCarrier(@Nullable String carrier);

    public abstract void setSignalLabel(@Nullable String signalLabel);

    public abstract void setProvider(@Nullable String provider);
}
