// Stands in for androidx.databinding.DataBinderMapper of the data-binding runtime (not served on
// Maven Central): maps a layout id to the binding generated for it. a() names the mappers of the
// modules this one depends on; bind() asks this mapper first, then those.
package io.neun;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class wo0 {

    /** The mappers of the dependencies. */
    public List<wo0> a() {
        return Collections.emptyList();
    }

    /** The binding for a layout's root view, or null if this mapper does not know the layout. */
    public abstract yb8 b(xo0 component, View view, int layoutId);

    /** The binding for a merged layout's root views. */
    public abstract yb8 c(xo0 component, View[] views, int layoutId);

    /** Asks this mapper, then its dependencies, depth first. */
    public yb8 bind(xo0 component, View view, int layoutId) {
        yb8 binding = b(component, view, layoutId);
        if (binding != null) return binding;
        for (wo0 mapper : a()) {
            binding = mapper.bind(component, view, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }
}
