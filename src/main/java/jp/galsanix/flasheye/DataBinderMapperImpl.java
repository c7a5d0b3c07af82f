/*
 * Turns a layout resource id and a root view's tag into the binding object for the game screen or
 * the main screen. getDataBinder first maps the resource id to a private code through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then requires the view's tag to equal that layout's tag string
 * before it builds the matching Impl. getLayoutId runs the reverse lookup from tag string to
 * resource id, and convertBrIdToString turns a BR id back into its name. collectDependencies adds
 * the base-adapters mapper so that its bindings are also found.
 */
package jp.galsanix.flasheye;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.galsanix.flasheye.databinding.ActivityGameBindingImpl;
import jp.galsanix.flasheye.databinding.ActivityMainBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The internal codes are positive, so a 0 from a missed SparseIntArray lookup means the layout
   * is unknown.
   */
  private static final int LAYOUT_ACTIVITYGAME = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  // Maps layout resource ids to the internal ids above.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_game, LAYOUT_ACTIVITYGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get returns 0 for an absent key, so any layout not listed above falls through
    // to the final null.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == LAYOUT_ACTIVITYGAME) {
        // The tag must match exactly; a view from another layout carries a different tag and is
        // rejected here instead of being cast to the wrong binding.
        if (!"layout/activity_game_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_game is invalid. Received: " + tag);
        }
        return new ActivityGameBindingImpl(component, view);
      }
      if (localizedLayoutId == LAYOUT_ACTIVITYMAIN) {
        if (!"layout/activity_main_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        return new ActivityMainBindingImpl(component, view);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Neither layout is bound as a multi-root layout, so this overload only checks the first
    // view's tag for a known layout and otherwise always yields null.
    if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is not in the map gives null, which is reported as 0.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    return layoutId != null ? layoutId.intValue() : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0 and 1.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<>(2);

    static {
      sKeys.put("layout/activity_game_0", R.layout.activity_game);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "isEU");
    }
  }
}
