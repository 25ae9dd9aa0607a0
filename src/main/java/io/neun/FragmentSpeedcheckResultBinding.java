/*
 * Data-binding class for the result screen that maps its views into fields and treats four
 * included layouts as child bindings. setViewModel, setFragment and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings then reads and clears those bits, pushes the
 * view model and fragment into the children, and runs each child's own pending bindings. The bits
 * are 0x1 for the view model, 0x2 for the fragment and 0x4 for everything.
 */
package io.neun;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import org.solvolor.sclibrary.ui.speedcheckresult.SpeedcheckResultFragment;

/**
 * Binding of layout fragment_speedcheck_result, the result screen: the general, performance,
 * connection and location parts of one result, all bound to the screen's SpeedViewModel.
 */
public class FragmentSpeedcheckResultBinding extends ViewDataBinding {
    @Nullable
    public static final IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    static {
        // Six binding slots, indices 0 to 5: root, parts container and the four includes.
        sIncludes = new IncludedLayouts(6);
        // The includes sit inside view index 1, the parts container, and fill slots 2 to 5. The
        // layout names, slot indices and layout ids are matched by position, so the three arrays
        // must stay in the same order.
        sIncludes.setIncludes(1, new String[] {"speedtest_result_general", "speedtest_result_performance", "speedtest_result_connection", "speedtest_result_location"},
            new int[] {2, 3, 4, 5}, new int[] {LayoutIds.SPEEDTEST_RESULT_GENERAL, LayoutIds.SPEEDTEST_RESULT_PERFORMANCE, LayoutIds.SPEEDTEST_RESULT_CONNECTION, LayoutIds.SPEEDTEST_RESULT_LOCATION});
    }
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout partsLayout;
    @NonNull
    public final SpeedResultBinding general;
    @NonNull
    public final SpeedcheckResultBinding performance;
    @NonNull
    public final NetworkStatsBinding connection;
    @NonNull
    public final SpeedResultLocationBinding location;
    @Nullable
    protected SpeedViewModel mViewModel;
    @Nullable
    protected SpeedcheckResultFragment mFragment;
    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows it to 0x4.
     */
    public long mDirtyFlags = -1L;

    public FragmentSpeedcheckResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a six-element array, indexed as in
        // sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentSpeedcheckResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view.
        rootLayout.setTag(null);
        partsLayout = (LinearLayout) bindings[1];
        partsLayout.setTag(null);
        general = (SpeedResultBinding) bindings[2];
        // Registers the include as a child, so lifecycle owner and rebind requests reach it.
        setContainedBinding(general);
        performance = (SpeedcheckResultBinding) bindings[3];
        setContainedBinding(performance);
        connection = (NetworkStatsBinding) bindings[4];
        setContainedBinding(connection);
        location = (SpeedResultLocationBinding) bindings[5];
        setContainedBinding(location);
        setRootTag(root);
        // Ensures the first executeBindings pushes both variables into every child.
        invalidateAll();
    }

    @NonNull
    public static FragmentSpeedcheckResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, LayoutIds.FRAGMENT_SPEEDCHECK_RESULT, root, attachToRoot, null);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4L instead of OR-ing drops pending 0x1 and 0x2 bits without loss, because
            // both checks in executeBindings (0x5 and 0x6) include 0x4.
            mDirtyFlags = 4L;
        }
        general.invalidateAll();
        performance.invalidateAll();
        connection.invalidateAll();
        location.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) return true;
        }
        // The binding counts as pending if this class or any child still has work.
        return general.hasPendingBindings() || performance.hasPendingBindings() || connection.hasPendingBindings()
            || location.hasPendingBindings();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable local fields are tracked (the field count passed to super is 0), so no
        // change ever triggers a rebind here.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        general.setLifecycleOwner(lifecycleOwner);
        performance.setLifecycleOwner(lifecycleOwner);
        connection.setLifecycleOwner(lifecycleOwner);
        location.setLifecycleOwner(lifecycleOwner);
    }

    public void setViewModel(@Nullable SpeedViewModel viewModel) {
        mViewModel = viewModel;
        synchronized (this) {
            // Marks only the view-model bit, so the next pass re-pushes the view model but not the
            // fragment.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Nullable
    public SpeedViewModel getViewModel() {
        return mViewModel;
    }

    public void setFragment(@Nullable SpeedcheckResultFragment fragment) {
        mFragment = fragment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.fragment);
        requestRebind();
    }

    @Nullable
    public SpeedcheckResultFragment getFragment() {
        return mFragment;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a setter that runs during binding sets
            // fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Example: after only setFragment, the flags are 0x2. Then 0x2 & 0x5 is 0, so the view
        // model is not re-pushed, while 0x2 & 0x6 is 2, so the fragment is.
        if ((dirtyFlags & 0x5L) != 0L) {
            general.setViewModel(mViewModel);
            performance.setViewModel(mViewModel);
            // The same view model goes to the connection and location children through their own
            // variable setters, which have different names.
            connection.setMeasurement(mViewModel);
            location.bindItem(mViewModel);
        }
        // Only the performance child takes the fragment.
        if ((dirtyFlags & 0x6L) != 0L) {
            performance.setFragment(mFragment);
        }
        // The children run even when no bit was set, so their own pending changes are flushed.
        executeBindingsOn(general);
        executeBindingsOn(performance);
        executeBindingsOn(connection);
        executeBindingsOn(location);
    }
}
