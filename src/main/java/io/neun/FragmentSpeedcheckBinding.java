/*
 * Abstract data-binding class for the speed check layout; a concrete subclass supplies the
 * variable setters. The constructor fixes every view reference once, and the getters only read the
 * protected variable fields that those setters fill. inflate is the entry point that creates the
 * bound instance from the layout id.
 */
package io.neun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import org.solvolor.sclibrary.ui.speedcheck.SpeedcheckFragment;

/**
 * Binding of layout fragment_speedcheck, the speed check screen: the gauge, the three measurements
 * and the start button, bound to SpeedometerViewModel and the fragment.
 */
public abstract class FragmentSpeedcheckBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout progressFrame;
    @NonNull
    public final ProgressBar measurementProgress;
    @NonNull
    public final ConstraintLayout constraintContainer;
    @NonNull
    public final TextView speedLabel;
    @NonNull
    public final TextView statusLabel;
    @NonNull
    public final RelativeLayout relativeContainer;
    @NonNull
    public final LinearLayout innerLayout;
    @NonNull
    public final LinearLayout measurementsLayout;
    /**
     * The only view reference here marked nullable, so callers must check it before use.
     */
    @Nullable
    public final IncludedViewBinding includedLayout;
    /**
     * Read back by getViewModel; it stays null until a subclass setter stores a value.
     */
    @Nullable
    protected SpeedometerViewModel mViewModel;
    @Nullable
    protected SpeedcheckFragment mFragment;

    /**
     * localFieldCount is handed to ViewDataBinding, which sizes its observer slots from it.
     */
    protected FragmentSpeedcheckBinding(Object bindingComponent, View root, int localFieldCount,
            FrameLayout progressFrame, ProgressBar measurementProgress, ConstraintLayout constraintContainer,
            TextView speedLabel, TextView statusLabel, RelativeLayout relativeContainer, LinearLayout innerLayout,
            LinearLayout measurementsLayout, IncludedViewBinding includedLayout) {
        super(bindingComponent, root, localFieldCount);
        this.progressFrame = progressFrame;
        this.measurementProgress = measurementProgress;
        this.constraintContainer = constraintContainer;
        this.speedLabel = speedLabel;
        this.statusLabel = statusLabel;
        this.relativeContainer = relativeContainer;
        this.innerLayout = innerLayout;
        this.measurementsLayout = measurementsLayout;
        this.includedLayout = includedLayout;
    }

    /**
     * Implemented by the concrete subclass; this class only declares the variable.
     */
    public abstract void setViewModel(@Nullable SpeedometerViewModel viewModel);

    @Nullable
    public SpeedometerViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Like setViewModel, this is left to the subclass; getFragment returns null until the subclass
     * stores a fragment.
     */
    public abstract void setFragment(@Nullable SpeedcheckFragment fragment);

    @Nullable
    public SpeedcheckFragment getFragment() {
        return mFragment;
    }

    @NonNull
    public static FragmentSpeedcheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing null as the binding component makes data binding use its default component; the
        // returned object is the concrete subclass for this layout.
        return inflateInternal(inflater, LayoutIds.FRAGMENT_SPEEDCHECK, root, attachToRoot, null);
    }
}
