/*
 * Binds a ConstraintLayout from image_space_text that holds three images, three Space views and
 * two text views. inflate creates the root without attaching it, adds it to the parent only on
 * request, and passes it to bind. bind resolves the eight children in a fixed order: images, then
 * spaces, then texts. It throws a NullPointerException naming the first ID it cannot find. Only
 * when all eight exist does it cast the root and build the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galnenix.R;

public final class ImageSpaceTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageCenter;

  @NonNull
  public final ImageView imageRight;

  /**
   * spacerLeft, spacerCenter and spacerRight come from gap_one, gap_two and gap_three, in that
   * order.
   */
  @NonNull
  public final Space spacerLeft;

  @NonNull
  public final Space spacerCenter;

  @NonNull
  public final Space spacerRight;

  /**
   * Resolved from text_main; subtitleText is resolved from text_sub.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ImageSpaceTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageLeft,
      @NonNull ImageView imageCenter, @NonNull ImageView imageRight, @NonNull Space spacerLeft,
      @NonNull Space spacerCenter, @NonNull Space spacerRight, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.imageLeft = imageLeft;
    this.imageCenter = imageCenter;
    this.imageRight = imageRight;
    this.spacerLeft = spacerLeft;
    this.spacerCenter = spacerCenter;
    this.spacerRight = spacerRight;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false keeps the inflater from attaching the view while still using parent for layout
   * parameters. Attaching then needs a non-null parent.
   */
  @NonNull
  public static ImageSpaceTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_space_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageSpaceTextBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Later lookups are skipped once one fails. For example, if gap_two is missing, then
    // image_left, image_center, image_right and gap_one are found, while gap_three, text_main and
    // text_sub are never searched. The message names gap_two.
    missingId: {
      id = R.id.image_left;
      ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.image_center;
      ImageView imageCenter = ViewBindings.findChildViewById(rootView, id);
      if (imageCenter == null) {
        break missingId;
      }

      id = R.id.image_right;
      ImageView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = R.id.gap_one;
      Space spacerLeft = ViewBindings.findChildViewById(rootView, id);
      if (spacerLeft == null) {
        break missingId;
      }

      id = R.id.gap_two;
      Space spacerCenter = ViewBindings.findChildViewById(rootView, id);
      if (spacerCenter == null) {
        break missingId;
      }

      id = R.id.gap_three;
      Space spacerRight = ViewBindings.findChildViewById(rootView, id);
      if (spacerRight == null) {
        break missingId;
      }

      id = R.id.text_main;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.text_sub;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all eight
      // lookups have succeeded.
      return new ImageSpaceTextBinding((ConstraintLayout) rootView, imageLeft, imageCenter,
          imageRight, spacerLeft, spacerCenter, spacerRight, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
