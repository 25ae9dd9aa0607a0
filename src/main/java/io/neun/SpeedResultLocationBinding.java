/*
 * Shows where one speed-test result was measured, on a map. Setting an item, or a change in its
 * measurement LiveData, sets dirty bits and requests a rebind. executeBindings then observes the
 * current LiveData and hides the root unless the record has both coordinates. Otherwise it puts a
 * single marker on the map and centres the camera there.
 */
package io.neun;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Binding of layout speedtest_result_location: a map with a marker where the result was measured,
 * shown only for a result that has a location.
 */
public class SpeedResultLocationBinding extends MapItemBinding {
    /**
     * Bit 0x1 means the measurement changed, 0x2 a new item, 0x4 a full invalidation; any nonzero
     * value means a rebind is pending.
     */
    public long mDirtyFlags = -1L;

    public SpeedResultLocationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's tagged views into an array of 2; index 1 is the
        // MapView handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private SpeedResultLocationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (MapView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        mapView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only updates of observed field 0 set a dirty bit; returning false for anything else
        // requests no rebind.
        if (localFieldId != 0 || fieldId != BR._all) return false;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public void bindItem(@Nullable SpeedViewModel connectionSpeedViewModel) {
        item = connectionSpeedViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before anything is read, so a change that arrives during binding
            // sets a bit again and schedules another pass.
            mDirtyFlags = 0L;
        }
        LiveData<LocationRecord> measurement = item != null ? item.getMeasurementLive() : null;
        // Re-registering id 0 moves observation to the current item's LiveData, or ends it when
        // there is no item.
        updateLiveDataRegistration(0, measurement);
        LocationRecord record = measurement != null ? measurement.getValue() : null;
        boolean located = record != null && record.getLatitude() != null && record.getLongitude() != null;
        getRoot().setVisibility(located ? View.VISIBLE : View.GONE);
        if (located) {
            LatLng place = new LatLng(record.getLatitude(), record.getLongitude());
            // getMapAsync calls back once the map is ready; clear removes the previous result's
            // marker before the new one is added, and the camera centres on it at zoom 14.
            mapView.getMapAsync(map -> {
                map.clear();
                map.addMarker(new MarkerOptions().position(place));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 14f));
            });
        }
    }
}
