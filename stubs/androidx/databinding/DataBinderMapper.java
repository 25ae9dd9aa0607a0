// Stands in for androidx.databinding.DataBinderMapper of the data-binding runtime (not served on
// Maven Central): maps a layout id to the binding generated for it. collectDependencies() names the
// mappers of the modules this one depends on; bind() asks this mapper first, then those.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** The mappers of the dependencies. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    /** The binding for a layout's root view, or null if this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    /** The binding for a merged layout's root views. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    /** Asks this mapper, then its dependencies, depth first. */
    public ViewDataBinding bind(DataBindingComponent component, View view, int layoutId) {
        ViewDataBinding binding = getDataBinder(component, view, layoutId);
        if (binding != null) return binding;
        for (DataBinderMapper mapper : collectDependencies()) {
            binding = mapper.bind(component, view, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }
}
