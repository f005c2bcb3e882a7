/*
 * Binds the sliding_space layout, a SlidingConstraintLayout root with a RecyclerView, a spacer and
 * a footer include bound via ToolbarBinding.bind. inflate builds the tree and calls bind. bind
 * resolves these children by id and throws a NullPointerException naming the first id it did not
 * find.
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

public final class SlidingSpaceBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  /**
   * Filled from the view with id space_list.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ToolbarBinding includedFooter;

  @NonNull
  public final Space spacer;

  private SlidingSpaceBinding(@NonNull SlidingConstraintLayout rootView,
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
  public static SlidingSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes only the layout params here; attaching below requires a non-null parent.
    View root = inflater.inflate(R.layout.sliding_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidingSpaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.space_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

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
      // Any exception from the nested bind is not caught and leaves this method as is.
      ToolbarBinding includedFooter = ToolbarBinding.bind(viewIncludedFooter);

      // The cast to SlidingConstraintLayout is the final step, so a wrong root type fails with
      // ClassCastException only after every lookup succeeds.
      return new SlidingSpaceBinding((SlidingConstraintLayout) rootView,
          list, includedFooter, spacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
