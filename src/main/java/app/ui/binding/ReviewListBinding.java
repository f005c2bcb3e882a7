/*
 * Gives typed access to the views of the review layout: a banner, filter radio buttons, the list,
 * a refresh layout and two included sub-layouts. inflate creates the tree and passes it to bind.
 * bind looks up each required child by id in a fixed order, wraps the included empty-state and
 * toolbar views in their own binding objects, and calls the private constructor. The first view
 * that cannot be found ends binding with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.ReviewBanner;
import com.galnenix.views.custom.SlidingConstraintLayout;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class ReviewListBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final ReviewBanner reviewBanner;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MaterialRadioButton filterAllButton;

  @NonNull
  public final MaterialRadioButton filterRecentButton;

  @NonNull
  public final RadioGroup filterGroup;

  @NonNull
  public final RecyclerView reviewList;

  @NonNull
  public final LinearContainerBinding emptyState;

  @NonNull
  public final Space spacerTop;

  @NonNull
  public final Space spacerBottom;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView countText;

  @NonNull
  public final IconRowBinding toolbar;

  /**
   * Private, so instances come only from bind, once every view has been found.
   */
  private ReviewListBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull ReviewBanner reviewBanner, @NonNull FrameLayout container,
      @NonNull MaterialRadioButton filterAllButton,
      @NonNull MaterialRadioButton filterRecentButton, @NonNull RadioGroup filterGroup,
      @NonNull RecyclerView reviewList, @NonNull LinearContainerBinding emptyState,
      @NonNull Space spacerTop, @NonNull Space spacerBottom,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView countText,
      @NonNull IconRowBinding toolbar) {
    this.rootView = rootView;
    this.reviewBanner = reviewBanner;
    this.container = container;
    this.filterAllButton = filterAllButton;
    this.filterRecentButton = filterRecentButton;
    this.filterGroup = filterGroup;
    this.reviewList = reviewList;
    this.emptyState = emptyState;
    this.spacerTop = spacerTop;
    this.spacerBottom = spacerBottom;
    this.refreshLayout = refreshLayout;
    this.countText = countText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind can run first. Attaching happens only when attachToParent
    // is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.review_activity_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.review_banner;
      // The generic result of findChildViewById is cast to ReviewBanner. A view with this id but
      // of another class throws ClassCastException, not the missing-view error.
      ReviewBanner reviewBanner = ViewBindings.findChildViewById(rootView, id);
      if (reviewBanner == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.filter_all_btn;
      MaterialRadioButton filterAllButton = ViewBindings.findChildViewById(rootView, id);
      if (filterAllButton == null) {
        break missingId;
      }

      id = R.id.filter_recent_btn;
      MaterialRadioButton filterRecentButton = ViewBindings.findChildViewById(rootView, id);
      if (filterRecentButton == null) {
        break missingId;
      }

      id = R.id.filter_group;
      RadioGroup filterGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterGroup == null) {
        break missingId;
      }

      id = R.id.review_list;
      RecyclerView reviewList = ViewBindings.findChildViewById(rootView, id);
      if (reviewList == null) {
        break missingId;
      }

      id = R.id.empty_state;
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      // The nested bind performs its own lookups and can throw when a view inside the included
      // layout is absent.
      LinearContainerBinding binding___empty_state = LinearContainerBinding.bind(emptyState);

      id = R.id.spacer_top;
      Space spacerTop = ViewBindings.findChildViewById(rootView, id);
      if (spacerTop == null) {
        break missingId;
      }

      id = R.id.spacer_bottom;
      Space spacerBottom = ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // The refresh layout is checked after the list view, so an absent list is reported first
      // even if both are missing.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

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

      // The root is cast only after all lookups, so a root of the wrong type throws
      // ClassCastException at this point.
      return new ReviewListBinding((SlidingConstraintLayout) rootView, reviewBanner, container,
          filterAllButton, filterRecentButton, filterGroup, reviewList, binding___empty_state,
          spacerTop, spacerBottom, refreshLayout, countText, binding___toolbar);
    }
    // Example: if count_text is absent, id still holds R.id.count_text and the message ends with
    // its package:id/count_text resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
