/*
 * Maps seven layout resource ids to binding classes and builds the binding for a given view. The
 * static block gives each layout an index from 1 to 7. The single-view getDataBinder looks up that
 * index, checks the view's tag against the exact tag string expected for that layout, and
 * constructs the matching binding. Unknown layout ids give null. The view-array overload also
 * returns null once its first view has passed the tag check.
 */
package org.solvolor.sclibrary;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.neun.FragmentSpeedcheckResultBinding;
import io.neun.ItemProgressBinding;
import io.neun.LayoutIds;
import io.neun.NetworkStatsBinding;
import io.neun.SpeedResultBinding;
import io.neun.SpeedResultLocationBinding;
import io.neun.SpeedcheckProgressBinding;
import io.neun.SpeedcheckResultBinding;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {

  // Maps layout resource ids to the internal index used in the binder switch.
  public static final SparseIntArray layoutIds = new SparseIntArray(7);

  static {
    layoutIds.put(LayoutIds.FRAGMENT_SPEEDCHECK, 1);
    layoutIds.put(LayoutIds.FRAGMENT_SPEEDCHECK_RESULT, 2);
    layoutIds.put(LayoutIds.SPEEDTEST_PROGRESS_MEASUREMENT, 3);
    layoutIds.put(LayoutIds.SPEEDTEST_RESULT_CONNECTION, 4);
    layoutIds.put(LayoutIds.SPEEDTEST_RESULT_GENERAL, 5);
    layoutIds.put(LayoutIds.SPEEDTEST_RESULT_LOCATION, 6);
    layoutIds.put(LayoutIds.SPEEDTEST_RESULT_PERFORMANCE, 7);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Only the base-adapters mapper is listed, so the capacity is 1.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: an id not in the table gives 0, skips the whole block and returns null, while
    // LayoutIds.SPEEDTEST_RESULT_GENERAL gives 5, which selects the case that builds
    // SpeedResultBinding.
    int localizedLayoutId = layoutIds.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view carries no tag throws instead of returning null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      } switch (localizedLayoutId) {
        case  1: {
          // Every case ends in a return or a throw, so there is no fall-through. A tag belonging
          // to another listed layout still throws here rather than being matched elsewhere.
          if ("layout/fragment_speedcheck_0".equals(tag)) {
            return new SpeedcheckProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_speedcheck is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_speedcheck_result_0".equals(tag)) {
            return new FragmentSpeedcheckResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_speedcheck_result is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/speedtest_progress_measurement_0".equals(tag)) {
            return new ItemProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for speedtest_progress_measurement is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/speedtest_result_connection_0".equals(tag)) {
            return new NetworkStatsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for speedtest_result_connection is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/speedtest_result_general_0".equals(tag)) {
            return new SpeedResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for speedtest_result_general is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/speedtest_result_location_0".equals(tag)) {
            return new SpeedResultLocationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for speedtest_result_location is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/speedtest_result_performance_0".equals(tag)) {
            return new SpeedcheckResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for speedtest_result_performance is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The array form checks only the tag of views[0] and then returns null even for a known
    // layout, so none of the seven bindings is built from a view array.
    if(views == null || views.length == 0) {
        return null;
    }
     int localizedLayoutId = layoutIds.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
