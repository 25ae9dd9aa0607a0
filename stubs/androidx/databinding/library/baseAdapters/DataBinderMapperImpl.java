// Stands in for the mapper that the data-binding runtime's baseAdapters library generates (not
// served on Maven Central). That library has no layouts, so it binds none.
package androidx.databinding.library.baseAdapters;

import android.view.View;

import io.neun.wo0;
import io.neun.xo0;
import io.neun.yb8;

public class DataBinderMapperImpl extends wo0 {
    @Override
    public yb8 b(xo0 component, View view, int layoutId) {
        return null;
    }

    @Override
    public yb8 c(xo0 component, View[] views, int layoutId) {
        return null;
    }
}
