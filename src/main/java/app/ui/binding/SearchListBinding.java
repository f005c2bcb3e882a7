/*
 * Gives typed access to the views of the search layout: a text input with a clear button, an index
 * fast-scroll list, a segmented control and two included sub-layouts. inflate creates the tree and
 * passes it to bind, which looks up each child by id in a fixed order. The first view that cannot
 * be found ends binding with a NullPointerException naming its id. Otherwise bind builds the
 * instance in one constructor call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SegmentedControl;
import com.galnenix.views.custom.SlidingConstraintLayout;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

public final class SearchListBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final EditText searchInput;
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final AppCompatImageView clearButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final IndexFastScrollRecyclerView indexedList;

  @NonNull
  public final SegmentedControl segmentControl;

  @NonNull
  public final LinearBinding emptyState;

  @NonNull
  public final TextView countText;

  @NonNull
  public final IconRowBinding toolbar;

  /**
   * Private, so instances come only from bind, once every view has been found.
   */
  private SearchListBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull EditText searchInput, @NonNull AppCompatImageView clearButton,
      @NonNull ImageView iconImage, @NonNull LinearLayout searchBar,
      @NonNull IndexFastScrollRecyclerView indexedList, @NonNull SegmentedControl segmentControl,
      @NonNull LinearBinding emptyState, @NonNull TextView countText,
      @NonNull IconRowBinding toolbar) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    // Set after searchInput, so the alias copies a value already assigned.
    this.etSearch = this.searchInput;
    this.clearButton = clearButton;
    this.iconImage = iconImage;
    this.searchBar = searchBar;
    this.indexedList = indexedList;
    this.segmentControl = segmentControl;
    this.emptyState = emptyState;
    this.countText = countText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached and then bound. With attachToParent true, parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.search_activity_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.clear_button;
      AppCompatImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.indexed_list;
      // The result is cast to IndexFastScrollRecyclerView. A view with this id but of another
      // class throws ClassCastException, not the missing-view error.
      IndexFastScrollRecyclerView indexedList = ViewBindings.findChildViewById(rootView, id);
      if (indexedList == null) {
        break missingId;
      }

      id = R.id.segment_control;
      SegmentedControl segmentControl = ViewBindings.findChildViewById(rootView, id);
      if (segmentControl == null) {
        break missingId;
      }

      id = R.id.empty_state;
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      // The nested bind runs its own lookups and can throw for views missing inside the included
      // layout.
      LinearBinding binding___empty_state = LinearBinding.bind(emptyState);

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      IconRowBinding binding___toolbar = IconRowBinding.bind(toolbar);

      // The root is cast only after every lookup, so a root of the wrong type throws
      // ClassCastException here.
      return new SearchListBinding((SlidingConstraintLayout) rootView, searchInput, clearButton,
          iconImage, searchBar, indexedList, segmentControl, binding___empty_state, countText,
          binding___toolbar);
    }
    // Example: if search_bar is absent, id holds R.id.search_bar and the message ends with that
    // package:id/search_bar resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
