/*
 * Wraps a card laid out in a ConstraintLayout and gives typed references to its title, subtitle,
 * icon and value views, so callers need not look them up repeatedly. Only bind creates an
 * instance. It searches the given root for each child by resource ID and fails with a
 * NullPointerException that names the first ID it cannot find. The root also serves as the
 * container field, so container and getRoot return the same view object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galnenix.R;

public final class CardSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final ConstraintLayout container;

  private CardSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ImageView icon, @NonNull TextView valueText,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.icon = icon;
    this.valueText = valueText;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must itself be a ConstraintLayout. The cast near the end checks this and throws
   * ClassCastException, but it runs only after all four lookups succeed.
   */
  @NonNull
  public static CardSummaryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // id is set before each lookup so that a break still leaves it holding the ID that failed. For
    // example, if summary_title is found but summary_subtitle is not, the message names
    // summary_subtitle and the icon and value lookups never run.
    missingId: {
      id = R.id.summary_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.summary_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.summary_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.summary_value;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The container is not searched for, because it is the root itself; container and getRoot
      // therefore return the same object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new CardSummaryBinding((ConstraintLayout) rootView, titleText, subtitleText, icon,
          valueText, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
