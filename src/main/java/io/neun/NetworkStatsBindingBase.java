/*
 * Keeps the six text views of a network-details layout for data binding. The constructor passes
 * the binding component, root view and observed-field count on to ViewDataBinding and stores each
 * view reference. Filling the views from a model is left to a concrete subclass through
 * setMeasurement.
 */
package io.neun;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout speedtest_result_connection: the network, IP and Wi-Fi details of one result.
 */
public abstract class NetworkStatsBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView uploadText;
    @NonNull
    public final TextView downloadText;
    @NonNull
    public final TextView wifiBssidText;
    @NonNull
    public final TextView wifiSignalText;
    @NonNull
    public final TextView wifiSsidText;
    @NonNull
    public final TextView wifiBandText;
    /**
     * Null until a model is supplied; protected so the implementing subclass can read it while
     * binding.
     */
    @Nullable
    protected SpeedViewModel measurement;

    protected NetworkStatsBindingBase(Object bindingComponent, View root, int localFieldCount, TextView uploadText,
            TextView downloadText, TextView wifiBssidText, TextView wifiSignalText, TextView wifiSsidText, TextView wifiBandText) {
        super(bindingComponent, root, localFieldCount);
        this.uploadText = uploadText;
        this.downloadText = downloadText;
        this.wifiBssidText = wifiBssidText;
        this.wifiSignalText = wifiSignalText;
        this.wifiSsidText = wifiSsidText;
        this.wifiBandText = wifiBandText;
    }

    public abstract void setMeasurement(@Nullable SpeedViewModel measurement);
}
