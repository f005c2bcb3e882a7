/*
 * Binds the list_header layout, rooted in a CoordinatorLayout, into fifteen typed references, one
 * of them a nested FourLabelBinding for an included footer. bind casts the root first and then
 * looks up fourteen ids in a fixed order, wrapping the included view once it is found. The first
 * absent id aborts with a NullPointerException naming that id. Several fields are filled from ids
 * with different names, so the id used in bind, not the field name, tells which view in the layout
 * a field refers to. coordinator and the private root are the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galnenix.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding given an XML layout resource.
 */
public final class ListHeaderBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  /**
   * Set to the root itself rather than found by id, so it is always the same object getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  /**
   * Filled from R.id.headerImage.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  /**
   * Filled from R.id.image, the id that the image field does not use.
   */
  @NonNull
  public final ImageView secondaryImage;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final RecyclerView listView;

  /**
   * A nested binding rather than a view, so the footer's own children are reached through it.
   */
  @NonNull
  public final FourLabelBinding includedBinding;

  /**
   * Filled from R.id.content and typed as a plain View, so any widget with that id satisfies the
   * lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleView;

  /**
   * Filled from R.id.caption.
   */
  @NonNull
  public final TextView subtitleView;

  /**
   * Filled from R.id.subtitle.
   */
  @NonNull
  public final TextView actionView;

  /**
   * Private, so every instance comes from bind with all fifteen references already checked for
   * presence.
   */
  private ListHeaderBinding(@NonNull CoordinatorLayout root,
      @NonNull CoordinatorLayout coordinator, @NonNull ConstraintLayout layout,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull ImageView image, @NonNull LinearLayout leftPanel, @NonNull LinearLayout rightPanel,
      @NonNull ImageView secondaryImage, @NonNull RelativeLayout footerLayout,
      @NonNull RecyclerView listView, @NonNull FourLabelBinding includedBinding, @NonNull View divider,
      @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView actionView) {
    this.root = root;
    this.coordinator = coordinator;
    this.layout = layout;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.image = image;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.secondaryImage = secondaryImage;
    this.footerLayout = footerLayout;
    this.listView = listView;
    this.includedBinding = includedBinding;
    this.divider = divider;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.actionView = actionView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the CoordinatorLayout root; when attachToParent
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException before any id is checked.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.topGuideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.bottomGuideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      // headerImage feeds image and, further down, R.id.image feeds secondaryImage; swapping these
      // two ids would swap the two ImageViews for every caller.
      id = R.id.headerImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.leftPanel;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.rightPanel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView secondaryImage = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Looked up as R.id.includedFooter and wrapped in FourLabelBinding. It is built before the
      // later lookups and discarded if one of them fails.
      id = R.id.includedFooter;
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      FourLabelBinding binding_includedBinding = FourLabelBinding.bind(includedBinding);

      id = R.id.content;
      // The view with R.id.content is stored as divider.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // Last check in the chain, so a missing subtitle id is reported only when every earlier id
      // was found.
      id = R.id.subtitle;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      // rootView is cast again for the root argument, so root and coordinator receive the same
      // object.
      return new ListHeaderBinding((CoordinatorLayout) rootView, coordinator, layout, topGuideline,
          bottomGuideline, image, leftPanel, rightPanel, secondaryImage, footerLayout, listView,
          binding_includedBinding, divider, titleView, subtitleView, actionView);
    }
    // id holds the failed lookup's id; getResourceName turns it into a package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
