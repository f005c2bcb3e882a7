/*
 * Gives typed access to the views of an already inflated shimmer loading layout. There is no
 * inflate method, so callers inflate it themselves and pass the root to bind. bind checks each
 * required child id in turn and either hands the references to the private constructor or throws
 * naming the first missing id. The constructor only stores them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.galnenix.R;

public final class ShimmerLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root: bind casts rootView into this field instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ShimmerFrameLayout shimmerFirst;

  @NonNull
  public final ShimmerFrameLayout shimmerFooter;

  @NonNull
  public final ShimmerFrameLayout shimmerSecond;

  @NonNull
  public final ShimmerFrameLayout shimmerThird;

  @NonNull
  public final Space spacerEnd;

  @NonNull
  public final Space spacerStart;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private ShimmerLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ShimmerFrameLayout shimmerFirst,
      @NonNull ShimmerFrameLayout shimmerFooter, @NonNull ShimmerFrameLayout shimmerSecond,
      @NonNull ShimmerFrameLayout shimmerThird, @NonNull Space spacerEnd,
      @NonNull Space spacerStart, @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.shimmerFirst = shimmerFirst;
    this.shimmerFooter = shimmerFooter;
    this.shimmerSecond = shimmerSecond;
    this.shimmerThird = shimmerThird;
    this.spacerEnd = spacerEnd;
    this.spacerStart = spacerStart;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout holding all eight required ids; shimmer_footer is checked
   * last, so it is reported only when every other view is present.
   */
  @NonNull
  public static ShimmerLoadingBinding bind(@NonNull View rootView) {
    // Required child views are looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.shimmer_first;
      ShimmerFrameLayout shimmerFirst = ViewBindings.findChildViewById(rootView, id);
      if (shimmerFirst == null) {
        break missingId;
      }

      id = R.id.shimmer_second;
      ShimmerFrameLayout shimmerSecond = ViewBindings.findChildViewById(rootView, id);
      if (shimmerSecond == null) {
        break missingId;
      }

      id = R.id.shimmer_third;
      ShimmerFrameLayout shimmerThird = ViewBindings.findChildViewById(rootView, id);
      if (shimmerThird == null) {
        break missingId;
      }

      // A cast, not a lookup, so id keeps shimmer_third's value; a root of another type throws
      // ClassCastException instead of the missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.spacer_end;
      Space spacerEnd = ViewBindings.findChildViewById(rootView, id);
      if (spacerEnd == null) {
        break missingId;
      }

      id = R.id.spacer_start;
      Space spacerStart = ViewBindings.findChildViewById(rootView, id);
      if (spacerStart == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.shimmer_footer;
      ShimmerFrameLayout shimmerFooter = ViewBindings.findChildViewById(rootView, id);
      if (shimmerFooter == null) {
        break missingId;
      }

      // The constructor's parameters are positional and four share the ShimmerFrameLayout type, so
      // their order here must match exactly or the shimmer fields get swapped without a compile
      // error.
      return new ShimmerLoadingBinding((ConstraintLayout) rootView, contentLayout, shimmerFirst,
          shimmerFooter, shimmerSecond, shimmerThird, spacerEnd, spacerStart, subtitleText,
          titleText);
    }
    // id is the last lookup tried: with spacer_end present but spacer_start missing, the message
    // names spacer_start.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
