/*
 * Binds the sliding_list layout, a SlidingConstraintLayout root with a RecyclerView, a spacer and
 * an included footer whose own binding is built through ToolbarBinding.bind. bind looks these up
 * by id and throws a NullPointerException with the name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;

public final class SlidingListBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  /**
   * Filled from the view with id list_items.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ToolbarBinding includedFooter;

  @NonNull
  public final Space spacer;

  private SlidingListBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull RecyclerView list,
      @NonNull ToolbarBinding includedFooter, @NonNull Space spacer) {
    this.rootView = rootView;
    this.list = list;
    this.includedFooter = includedFooter;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlidingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params; when attachToParent is true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.sliding_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidingListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list_items;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // spacer is checked before the footer include, so it is the one reported when both are
      // absent.
      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.included_footer;
      View viewIncludedFooter = ViewBindings.findChildViewById(rootView, id);
      if (viewIncludedFooter == null) {
        break missingId;
      }
      // A failure inside the nested bind propagates out of this method unchanged.
      ToolbarBinding includedFooter = ToolbarBinding.bind(viewIncludedFooter);

      // The cast to SlidingConstraintLayout runs last, so a wrong root type throws
      // ClassCastException only after all three lookups succeed.
      return new SlidingListBinding((SlidingConstraintLayout) rootView,
          list, includedFooter, spacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
