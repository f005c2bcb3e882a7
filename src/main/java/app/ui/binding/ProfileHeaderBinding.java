/*
 * Binds a ConstraintLayout header with an icon, four Space views and three text views. The only
 * entry point is bind, so the caller supplies a root view that has already been inflated. Each
 * child is found by ID in declaration order, and the first absent one ends binding with a
 * NullPointerException that names it. The IDs image_left and gap_one through gap_three are the
 * same ones ImageSpaceTextBinding looks up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galnenix.R;

public final class ProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved from image_left.
   */
  @NonNull
  public final ImageView icon;

  /**
   * The four Space fields map to gap_one through gap_four, in the order left, right, top, bottom.
   */
  @NonNull
  public final Space spacerLeft;

  @NonNull
  public final Space spacerRight;

  @NonNull
  public final Space spacerTop;

  @NonNull
  public final Space spacerBottom;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  private ProfileHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull Space spacerLeft, @NonNull Space spacerRight, @NonNull Space spacerTop,
      @NonNull Space spacerBottom, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.icon = icon;
    this.spacerLeft = spacerLeft;
    this.spacerRight = spacerRight;
    this.spacerTop = spacerTop;
    this.spacerBottom = spacerBottom;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout. The cast checks this only after all eight children are
   * found, so a wrong root type with a missing child reports the missing child.
   */
  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // If gap_four is the first missing child, the four lookups before it succeed, the three text
    // lookups never run, and the message names gap_four.
    missingId: {
      id = R.id.image_left;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.gap_one;
      Space spacerLeft = ViewBindings.findChildViewById(rootView, id);
      if (spacerLeft == null) {
        break missingId;
      }

      id = R.id.gap_two;
      Space spacerRight = ViewBindings.findChildViewById(rootView, id);
      if (spacerRight == null) {
        break missingId;
      }

      id = R.id.gap_three;
      Space spacerTop = ViewBindings.findChildViewById(rootView, id);
      if (spacerTop == null) {
        break missingId;
      }

      id = R.id.gap_four;
      Space spacerBottom = ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      id = R.id.profile_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.profile_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.profile_footer;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new ProfileHeaderBinding((ConstraintLayout) rootView, icon, spacerLeft, spacerRight,
          spacerTop, spacerBottom, titleText, subtitleText, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
