/*
 * Gives typed access to the buttons, guidelines, spacers, image and text views of the results
 * layout. inflate creates the tree and passes it to bind. bind looks up each child by id in a
 * fixed order and passes them all, together with the root, to the private constructor. The first
 * absent view stops binding with a NullPointerException naming its id. No sub-layout is wrapped in
 * a nested binding here, so every field is a direct view reference.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;
import com.google.android.material.button.MaterialButton;

public final class ResultsPanelBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  /**
   * Guidelines are views in the tree, so they are found by id like any other child.
   */
  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineMiddle;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Space spacerTop;

  @NonNull
  public final Space spacerMiddle;

  @NonNull
  public final Space spacerBottom;

  @NonNull
  public final Space spacerEnd;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView footerText;

  /**
   * Private, so only bind creates instances, after it has checked every view against null.
   */
  private ResultsPanelBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull MaterialButton primaryButton, @NonNull MaterialButton secondaryButton,
      @NonNull Guideline guidelineStart, @NonNull Guideline guidelineMiddle,
      @NonNull Guideline guidelineEnd, @NonNull ImageView image, @NonNull Space spacerTop,
      @NonNull Space spacerMiddle, @NonNull Space spacerBottom, @NonNull Space spacerEnd,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView detailText,
      @NonNull TextView valueText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.guidelineStart = guidelineStart;
    this.guidelineMiddle = guidelineMiddle;
    this.guidelineEnd = guidelineEnd;
    this.image = image;
    this.spacerTop = spacerTop;
    this.spacerMiddle = spacerMiddle;
    this.spacerBottom = spacerBottom;
    this.spacerEnd = spacerEnd;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.valueText = valueText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and lets bind work on the result. With attachToParent true, parent must
    // be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.results_activity_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultsPanelBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error after the block can name the view that
    // was absent.
    int id;
    // Each failed lookup leaves this block with break, skipping the return and reaching the
    // exception below.
    missingId: {
      id = R.id.primary_button;
      // findChildViewById searches below rootView, not rootView itself, and gives null when no
      // view has the id.
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.guideline_middle;
      Guideline guidelineMiddle = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMiddle == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.spacer_top;
      Space spacerTop = ViewBindings.findChildViewById(rootView, id);
      if (spacerTop == null) {
        break missingId;
      }

      id = R.id.spacer_middle;
      Space spacerMiddle = ViewBindings.findChildViewById(rootView, id);
      if (spacerMiddle == null) {
        break missingId;
      }

      id = R.id.spacer_lower;
      // spacerBottom is filled from the view with id spacer_lower.
      Space spacerBottom = ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      id = R.id.spacer_end;
      Space spacerEnd = ViewBindings.findChildViewById(rootView, id);
      if (spacerEnd == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeded. A root that is not a
      // SlidingConstraintLayout therefore throws ClassCastException here, not the missing-view
      // message.
      return new ResultsPanelBinding((SlidingConstraintLayout) rootView, primaryButton,
          secondaryButton, guidelineStart, guidelineMiddle, guidelineEnd, image, spacerTop,
          spacerMiddle, spacerBottom, spacerEnd, titleText, subtitleText, detailText, valueText,
          footerText);
    }
    // Reached only by a break. If value_text is absent, id equals R.id.value_text and the message
    // ends with its full package:id/value_text resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
