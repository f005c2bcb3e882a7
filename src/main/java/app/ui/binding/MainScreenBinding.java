/*
 * Gives typed access to the main_screen layout's required views, with the included footer wrapped
 * in its own DetailCardBinding. The inflate overloads inflate that layout and pass the root to
 * bind. bind checks each required child id in a fixed order and builds the footer binding as soon
 * as that view is found. It then either hands all references to the private constructor or throws
 * naming the first missing id. parentView, iconView and viewIdentifyAction are second names for
 * other fields, and frameContent is the root itself, so several names can reach one view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class MainScreenBinding implements ViewBinding {
  /**
   * The root passed to bind; frameContent holds the same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;
  /**
   * Second name for coordinatorLayout, the view under coordinator_layout, not the root.
   */
  @NonNull
  public final CoordinatorLayout parentView;

  /**
   * Not a child: bind casts the root itself into this field, so it equals getRoot().
   */
  @NonNull
  public final FrameLayout frameContent;

  /**
   * Found under the id content_layout, which differs from the field name.
   */
  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Space spacer;

  @NonNull
  public final FloatingActionButton fabFour;
  /**
   * Second name for fabFour; both refer to the fab_four button.
   */
  @NonNull
  public final FloatingActionButton iconView;

  @NonNull
  public final FloatingActionButton fabOne;

  @NonNull
  public final FloatingActionButton fabThree;

  @NonNull
  public final FloatingActionButton fabTwo;

  @NonNull
  public final ImageView iconImage;
  /**
   * Second name for iconImage, the view under icon_image.
   */
  @NonNull
  public final ImageView viewIdentifyAction;

  /**
   * Built by DetailCardBinding.bind from the view found under footer.
   */
  @NonNull
  public final DetailCardBinding footerBinding;

  /**
   * Arguments are positional and many share a type, so swapping two of the same type in bind's
   * call compiles yet binds the wrong views. The alias lines that follow read fields already
   * assigned, so they must stay after those assignments.
   */
  private MainScreenBinding(@NonNull FrameLayout rootView, @NonNull ImageView backgroundImage,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton fabFour,
      @NonNull FloatingActionButton fabOne, @NonNull FloatingActionButton fabThree,
      @NonNull FloatingActionButton fabTwo, @NonNull FrameLayout frameContent,
      @NonNull ConstraintLayout headerLayout, @NonNull Space spacer, @NonNull TabLayout tabLayout,
      @NonNull TextView labelFour, @NonNull TextView labelOne, @NonNull TextView labelThree,
      @NonNull TextView labelTwo, @NonNull FrameLayout bottomContainer,
      @NonNull View dividerOne, @NonNull View dividerTwo, @NonNull ImageView iconImage,
      @NonNull DetailCardBinding footerBinding) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.coordinatorLayout = coordinatorLayout;
    this.parentView = this.coordinatorLayout;
    this.fabFour = fabFour;
    this.iconView = this.fabFour;
    this.fabOne = fabOne;
    this.fabThree = fabThree;
    this.fabTwo = fabTwo;
    this.frameContent = frameContent;
    this.headerLayout = headerLayout;
    this.spacer = spacer;
    this.tabLayout = tabLayout;
    this.labelFour = labelFour;
    this.labelOne = labelOne;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.bottomContainer = bottomContainer;
    this.dividerOne = dividerOne;
    this.iconImage = iconImage;
    this.viewIdentifyAction = this.iconImage;
    this.footerBinding = footerBinding;
    this.dividerTwo = dividerTwo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach; the root has no layout params from a container until
   * the caller adds it.
   */
  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Hands parent to the inflater only for layout params, never attaching there. When
   * attachToParent is true, addView attaches the root before bind runs, which requires a non-null
   * parent.
   */
  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be a FrameLayout containing every required id; a non-FrameLayout root
   * fails with ClassCastException, and a missing id with the NullPointerException built below.
   */
  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // Required child views are looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fab_four;
      FloatingActionButton fabFour = ViewBindings.findChildViewById(rootView, id);
      if (fabFour == null) {
        break missingId;
      }

      id = R.id.fab_one;
      FloatingActionButton fabOne = ViewBindings.findChildViewById(rootView, id);
      if (fabOne == null) {
        break missingId;
      }

      id = R.id.fab_three;
      FloatingActionButton fabThree = ViewBindings.findChildViewById(rootView, id);
      if (fabThree == null) {
        break missingId;
      }

      id = R.id.fab_two;
      FloatingActionButton fabTwo = ViewBindings.findChildViewById(rootView, id);
      if (fabTwo == null) {
        break missingId;
      }

      // The root is cast into frameContent without a lookup, leaving id at fab_two's value; the
      // next step reassigns id before any further break.
      FrameLayout frameContent = (FrameLayout) rootView;

      id = R.id.content_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The dividers use the ids main_divider_one and main_divider_two, which differ from the
      // field names.
      id = R.id.main_divider_one;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // Any exception from DetailCardBinding.bind leaves this method directly, skipping the
      // message below, and the lookups after it are never made.
      DetailCardBinding footerBinding = DetailCardBinding.bind(footer);

      id = R.id.main_divider_two;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      return new MainScreenBinding((FrameLayout) rootView, backgroundImage, coordinatorLayout,
          fabFour, fabOne, fabThree, fabTwo, frameContent, headerLayout, spacer, tabLayout,
          labelFour, labelOne, labelThree, labelTwo, bottomContainer, dividerOne, dividerTwo,
          iconImage, footerBinding);
    }
    // id holds the last lookup tried: if every view up to label_two exists but icon_image does
    // not, the message names icon_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
