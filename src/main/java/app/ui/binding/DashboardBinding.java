/*
 * Exposes the children of the inflated dashboard layout, whose root is a FrameLayout, as final
 * fields. These are nine item boxes, four dividers, three spacers, a content layout, an icon view
 * and a nested footer binding. The inflate overloads inflate the layout and pass its root to bind,
 * which can also be used on a view inflated elsewhere. bind finds each child once and throws on
 * the first one that is absent, so a constructed instance holds a non-null reference in every
 * field. The root is exposed both through getRoot and through the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.DashboardItemBoxView;

public final class DashboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DashboardItemBoxView boxOne;

  @NonNull
  public final DashboardItemBoxView boxTwo;

  @NonNull
  public final DashboardItemBoxView boxThree;

  @NonNull
  public final DashboardItemBoxView boxFour;

  @NonNull
  public final DashboardItemBoxView boxFive;

  @NonNull
  public final DashboardItemBoxView boxSix;

  @NonNull
  public final DashboardItemBoxView boxSeven;

  @NonNull
  public final DashboardItemBoxView boxEight;

  @NonNull
  public final DashboardItemBoxView boxNine;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final View dividerFour;

  @NonNull
  public final Space spacerOne;

  @NonNull
  public final Space spacerTwo;

  @NonNull
  public final Space spacerThree;

  /**
   * Same object as rootView: bind casts the root once and passes it for both.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView iconView;

  /**
   * Held as a nested binding, so the footer's own children are reached through it rather than
   * through this class.
   */
  @NonNull
  public final FourLabelBinding footerBinding;

  private DashboardBinding(@NonNull FrameLayout rootView, @NonNull DashboardItemBoxView boxOne,
      @NonNull DashboardItemBoxView boxTwo, @NonNull DashboardItemBoxView boxThree,
      @NonNull DashboardItemBoxView boxFour, @NonNull DashboardItemBoxView boxFive,
      @NonNull DashboardItemBoxView boxSix, @NonNull DashboardItemBoxView boxSeven,
      @NonNull DashboardItemBoxView boxEight, @NonNull DashboardItemBoxView boxNine,
      @NonNull View dividerOne, @NonNull View dividerTwo, @NonNull View dividerThree,
      @NonNull View dividerFour, @NonNull Space spacerOne, @NonNull Space spacerTwo,
      @NonNull Space spacerThree, @NonNull FrameLayout container,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView iconView,
      @NonNull FourLabelBinding footerBinding) {
    this.rootView = rootView;
    this.boxOne = boxOne;
    this.boxTwo = boxTwo;
    this.boxThree = boxThree;
    this.boxFour = boxFour;
    this.boxFive = boxFive;
    this.boxSix = boxSix;
    this.boxSeven = boxSeven;
    this.boxEight = boxEight;
    this.boxNine = boxNine;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
    this.dividerThree = dividerThree;
    this.dividerFour = dividerFour;
    this.spacerOne = spacerOne;
    this.spacerTwo = spacerTwo;
    this.spacerThree = spacerThree;
    this.container = container;
    this.contentLayout = contentLayout;
    this.iconView = iconView;
    this.footerBinding = footerBinding;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root carries no layout params from a container and is
    // attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. When attachToParent is true, the root is added to
    // parent afterwards, so bind always sees the layout's root rather than the parent. That path
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each lookup stores its ID in id before searching. A null result breaks out of this block and
    // skips the return, so the code after it reports exactly that ID. If boxOne through boxFour
    // exist but boxFive does not, the exception names the boxFive ID and no later view is
    // searched.
    missingId: {
      id = R.id.boxOne;
      DashboardItemBoxView boxOne = ViewBindings.findChildViewById(rootView, id);
      if (boxOne == null) {
        break missingId;
      }

      id = R.id.boxTwo;
      DashboardItemBoxView boxTwo = ViewBindings.findChildViewById(rootView, id);
      if (boxTwo == null) {
        break missingId;
      }

      id = R.id.boxThree;
      DashboardItemBoxView boxThree = ViewBindings.findChildViewById(rootView, id);
      if (boxThree == null) {
        break missingId;
      }

      id = R.id.boxFour;
      DashboardItemBoxView boxFour = ViewBindings.findChildViewById(rootView, id);
      if (boxFour == null) {
        break missingId;
      }

      id = R.id.boxFive;
      DashboardItemBoxView boxFive = ViewBindings.findChildViewById(rootView, id);
      if (boxFive == null) {
        break missingId;
      }

      id = R.id.boxSix;
      DashboardItemBoxView boxSix = ViewBindings.findChildViewById(rootView, id);
      if (boxSix == null) {
        break missingId;
      }

      id = R.id.boxSeven;
      DashboardItemBoxView boxSeven = ViewBindings.findChildViewById(rootView, id);
      if (boxSeven == null) {
        break missingId;
      }

      id = R.id.boxEight;
      DashboardItemBoxView boxEight = ViewBindings.findChildViewById(rootView, id);
      if (boxEight == null) {
        break missingId;
      }

      id = R.id.boxNine;
      DashboardItemBoxView boxNine = ViewBindings.findChildViewById(rootView, id);
      if (boxNine == null) {
        break missingId;
      }

      id = R.id.dividerOne;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = R.id.dividerTwo;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = R.id.dividerThree;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = R.id.dividerFour;
      View dividerFour = ViewBindings.findChildViewById(rootView, id);
      if (dividerFour == null) {
        break missingId;
      }

      id = R.id.spacerOne;
      Space spacerOne = ViewBindings.findChildViewById(rootView, id);
      if (spacerOne == null) {
        break missingId;
      }

      id = R.id.spacerTwo;
      Space spacerTwo = ViewBindings.findChildViewById(rootView, id);
      if (spacerTwo == null) {
        break missingId;
      }

      id = R.id.spacerThree;
      Space spacerThree = ViewBindings.findChildViewById(rootView, id);
      if (spacerThree == null) {
        break missingId;
      }

      // The root is taken by a cast, not by an ID lookup. A root that is not a FrameLayout throws
      // ClassCastException here, after the sixteen box, divider and spacer lookups above have
      // succeeded.
      FrameLayout container = (FrameLayout) rootView;

      // The field is filled from the dashboardContent ID, whose name differs from the field name.
      id = R.id.dashboardContent;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The footer's binding is created only after the footer view is found, so an absent footer
      // is reported here under the footer ID.
      FourLabelBinding bindingFooter = FourLabelBinding.bind(footer);

      // container is passed twice: once as the private root returned by getRoot and once as the
      // public container field.
      return new DashboardBinding(container, boxOne, boxTwo, boxThree, boxFour,
          boxFive, boxSix, boxSeven, boxEight, boxNine, dividerOne, dividerTwo, dividerThree,
          dividerFour, spacerOne, spacerTwo, spacerThree, container, contentLayout, iconView,
          bindingFooter);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form, so the message shows a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
