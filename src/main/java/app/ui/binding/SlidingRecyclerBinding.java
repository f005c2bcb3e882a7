/*
 * Binds the sliding_recycler layout, a SlidingConstraintLayout root with a RecyclerView, a spacer
 * and two included sub-layouts. The header is bound through LinearLayoutAltBinding.bind and the
 * footer through ToolbarBinding.bind. bind resolves the children by id in a fixed order and throws
 * a NullPointerException naming the first one absent.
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

public final class SlidingRecyclerBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * Header binding, built from the root of the view with id included_header.
   */
  @NonNull
  public final LinearLayoutAltBinding includedHeader;

  @NonNull
  public final ToolbarBinding includedFooter;

  @NonNull
  public final Space spacer;

  private SlidingRecyclerBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull RecyclerView list,
      @NonNull LinearLayoutAltBinding includedHeader, @NonNull ToolbarBinding includedFooter,
      @NonNull Space spacer) {
    this.rootView = rootView;
    this.list = list;
    this.includedHeader = includedHeader;
    this.includedFooter = includedFooter;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlidingRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; when attachToParent is true it must be non-null.
    View root = inflater.inflate(R.layout.sliding_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidingRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.included_header;
      View viewIncludedHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewIncludedHeader == null) {
        break missingId;
      }
      // The header's nested bind runs before spacer and the footer are looked up, so a failure
      // inside it is raised first.
      LinearLayoutAltBinding includedHeader = LinearLayoutAltBinding.bind(viewIncludedHeader);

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
      ToolbarBinding includedFooter = ToolbarBinding.bind(viewIncludedFooter);

      // The root cast comes last, so a root of another type throws ClassCastException only after
      // all four children have been resolved.
      return new SlidingRecyclerBinding((SlidingConstraintLayout) rootView,
          list, includedHeader, includedFooter, spacer);
    }
    // id is left at the failing lookup; its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
