/*
 * Gives typed access to the views of the layout that inflate uses, so callers need no id lookups
 * of their own. inflate builds the view tree and passes its root to bind. bind finds each required
 * child by id, wraps the three included sub-layouts in their own binding objects, and hands
 * everything to the private constructor. The first required view that is absent stops binding with
 * a NullPointerException naming that view's resource id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;

public final class ContentListBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final LinearLayout leftPanel;
  @NonNull
  public final LinearLayout llLeft;

  @NonNull
  public final LinearLayout rightPanel;
  @NonNull
  public final LinearLayout llRight;

  @NonNull
  public final SlidingConstraintLayout slidingPanel;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RecyclerView primaryList;

  @NonNull
  public final RecyclerView secondaryList;

  @NonNull
  public final ToolbarBinding statusPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final IconRowBinding toolbar;

  @NonNull
  public final ShimmerLayoutBinding footerPanel;

  /**
   * Private, so instances come only from bind, which has already checked each view for null.
   */
  private ContentListBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull LinearLayout leftPanel, @NonNull LinearLayout rightPanel,
      @NonNull SlidingConstraintLayout slidingPanel, @NonNull RelativeLayout headerLayout,
      @NonNull RecyclerView primaryList, @NonNull RecyclerView secondaryList,
      @NonNull ToolbarBinding statusPanel, @NonNull TextView titleText,
      @NonNull IconRowBinding toolbar, @NonNull ShimmerLayoutBinding footerPanel) {
    this.rootView = rootView;
    this.leftPanel = leftPanel;
    this.llLeft = this.leftPanel;
    this.rightPanel = rightPanel;
    this.llRight = this.rightPanel;
    this.slidingPanel = slidingPanel;
    this.headerLayout = headerLayout;
    this.primaryList = primaryList;
    this.secondaryList = secondaryList;
    this.statusPanel = statusPanel;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.footerPanel = footerPanel;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind works on the detached root, then attaches by hand.
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.admin_activity_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentListBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break out of the labelled block it still holds the id of
    // the view that was not found.
    int id;
    missingId: {
      id = R.id.left_panel;
      // findChildViewById searches rootView's descendants, not rootView itself, and returns null
      // when nothing has the id.
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.right_panel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      // The root doubles as slidingPanel. A root of another type throws ClassCastException here,
      // after both panels were found, instead of the missing-view message.
      SlidingConstraintLayout slidingPanel = (SlidingConstraintLayout) rootView;

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.primary_list;
      RecyclerView primaryList = ViewBindings.findChildViewById(rootView, id);
      if (primaryList == null) {
        break missingId;
      }

      id = R.id.secondary_list;
      RecyclerView secondaryList = ViewBindings.findChildViewById(rootView, id);
      if (secondaryList == null) {
        break missingId;
      }

      id = R.id.status_panel;
      View statusPanel = ViewBindings.findChildViewById(rootView, id);
      if (statusPanel == null) {
        break missingId;
      }
      // The nested bind does its own lookups and can throw for a view missing inside the included
      // layout.
      ToolbarBinding binding___status_panel = ToolbarBinding.bind(statusPanel);

      id = R.id.list_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      IconRowBinding binding___toolbar = IconRowBinding.bind(toolbar);

      id = R.id.footer_panel;
      View footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }
      ShimmerLayoutBinding binding___footer_panel = ShimmerLayoutBinding.bind(footerPanel);

      return new ContentListBinding(slidingPanel, leftPanel, rightPanel, slidingPanel,
          headerLayout, primaryList, secondaryList, binding___status_panel, titleText,
          binding___toolbar, binding___footer_panel);
    }
    // Reached only by a break. If header_layout is absent, id still holds R.id.header_layout, so
    // the message ends with that full resource name in package:id/header_layout form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
