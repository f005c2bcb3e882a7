/*
 * Holds typed references to the views of a detail card built on a ConstraintLayout. bind resolves
 * each child by resource ID in a fixed order and throws a NullPointerException naming the first
 * one that is absent; the private constructor then stores the views. Several public fields are
 * second names for the same widget: loadingView is progressBar, and titleText, latText, regionText
 * and stateText are labelOne through labelFour. Writing through either name of a pair changes one
 * widget. contentLayout is the root itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galnenix.R;

public final class DetailCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View overlay;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ProgressBar progressBar;
  /**
   * Assigned from progressBar and never from a lookup of its own, so the two fields always hold
   * one view.
   */
  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView labelOne;
  /**
   * Same TextView as labelOne; bind performs no separate title lookup.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView labelTwo;
  /**
   * Same TextView as labelTwo.
   */
  @NonNull
  public final TextView latText;

  @NonNull
  public final TextView labelThree;
  /**
   * Same TextView as labelThree.
   */
  @NonNull
  public final TextView regionText;

  @NonNull
  public final TextView labelFour;
  /**
   * Same TextView as labelFour.
   */
  @NonNull
  public final TextView stateText;

  /**
   * Set to the root view in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View footerDivider;

  /**
   * Takes fourteen views. The five alias fields get no parameter and are copied from the field
   * whose view they share, which is why each alias is assigned after its source field.
   */
  private DetailCardBinding(@NonNull ConstraintLayout rootView, @NonNull View overlay,
      @NonNull Guideline startGuideline, @NonNull Guideline endGuideline,
      @NonNull ImageView imageOne, @NonNull ImageView imageTwo, @NonNull ImageView imageThree,
      @NonNull ProgressBar progressBar, @NonNull Space spacer, @NonNull TextView labelOne,
      @NonNull TextView labelTwo, @NonNull TextView labelThree, @NonNull TextView labelFour,
      @NonNull ConstraintLayout contentLayout, @NonNull View footerDivider) {
    this.rootView = rootView;
    this.overlay = overlay;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.progressBar = progressBar;
    this.loadingView = this.progressBar;
    this.spacer = spacer;
    this.labelOne = labelOne;
    this.titleText = this.labelOne;
    this.labelTwo = labelTwo;
    this.latText = this.labelTwo;
    this.labelThree = labelThree;
    this.regionText = this.labelThree;
    this.labelFour = labelFour;
    this.stateText = this.labelFour;
    this.contentLayout = contentLayout;
    this.footerDivider = footerDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Runs thirteen lookups and one cast of the root. The cast for contentLayout runs before the
   * divider lookup, so a root that is not a ConstraintLayout throws ClassCastException even when
   * divider_line is missing.
   */
  @NonNull
  public static DetailCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // id tracks the current lookup so the break-out path can report it. For example, if
    // card_guide_start is found but card_guide_end is not, the message names card_guide_end and
    // the image, progress and label lookups never run.
    missingId: {
      id = R.id.card_overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.card_guide_start;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.card_guide_end;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.card_image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.card_image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.card_image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.card_progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.card_spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.card_label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.card_label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.card_label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.card_label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // divider_line is the only lookup made after the root cast. A failure here is reported
      // through id like the others.
      id = R.id.divider_line;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      return new DetailCardBinding((ConstraintLayout) rootView, overlay, startGuideline,
          endGuideline, imageOne, imageTwo, imageThree, progressBar, spacer, labelOne, labelTwo,
          labelThree, labelFour, contentLayout, footerDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
