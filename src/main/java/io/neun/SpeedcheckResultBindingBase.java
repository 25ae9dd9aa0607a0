/*
 * Abstract data binding base that holds the variables a subclass binds into its layout: three
 * nullable texts, the SpeedcheckResultFragment and a SpeedViewModel. Every setter is abstract, so
 * the subclass decides how each value reaches the views, and the protected fields give it a place
 * to keep them. The constructor passes its arguments unchanged to ViewDataBinding.
 */
package io.neun;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.solvolor.sclibrary.ui.speedcheckresult.SpeedcheckResultFragment;

/**
 * Binding of layout speedtest_result_performance: the five quality ratings of one result, each as
 * five icons and a text.
 */
public abstract class SpeedcheckResultBindingBase extends ViewDataBinding {
    @Nullable
    protected String firstText;
    @Nullable
    protected String secondText;
    @Nullable
    protected String thirdText;
    @Nullable
    protected SpeedcheckResultFragment fragment;
    @Nullable
    protected SpeedViewModel viewModel;

    protected SpeedcheckResultBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setFirstText(@Nullable String firstText);

    public abstract void setSecondText(@Nullable String secondText);

    public abstract void setThirdText(@Nullable String thirdText);

    public abstract void setFragment(@Nullable SpeedcheckResultFragment fragment);

    public abstract void setViewModel(@Nullable SpeedViewModel viewModel);
}
