/*
 * Data-binding base for a layout that holds a MapView, with the model bound through bindItem in
 * subclasses.
 */
package io.neun;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;

public abstract class MapItemBinding extends ViewDataBinding {
    @NonNull
    public final MapView mapView;

    public SpeedViewModel item;

    /**
     * Passes the binding component, root view and local field count to ViewDataBinding and keeps
     * the map view so subclasses can reach it.
     */
    public MapItemBinding(Object bindingComponent, View view, int localFieldCount, MapView mapView) {
        super(bindingComponent, view, localFieldCount);
        this.mapView = mapView;
    }

    public abstract void bindItem(@Nullable SpeedViewModel connectionSpeedViewModel);
}
