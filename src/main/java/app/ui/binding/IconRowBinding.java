/*
 * Binds a LinearLayout row with a title, an icon, a subtitle and a detail text, looked up by ID in
 * that order; the first one missing causes a NullPointerException that names it. The constructor
 * takes five views but fills eleven fields. globalButton and errorTitle share the title view;
 * retryButton, actionButton and errorAction share the detail view; innerLayout and errorPanel are
 * both the root. Changing one alias, for example setting text on retryButton, changes what every
 * other name for that view shows.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galnenix.R;

public final class IconRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;
  /**
   * Same TextView as titleText, as is errorTitle below.
   */
  @NonNull
  public final TextView globalButton;
  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView detailText;
  /**
   * retryButton, actionButton and errorAction all hold the same view as detailText.
   */
  @NonNull
  public final TextView retryButton;
  @NonNull
  public final TextView actionButton;
  @NonNull
  public final TextView errorAction;

  @NonNull
  public final LinearLayout innerLayout;
  /**
   * Same object as innerLayout, which is the root view.
   */
  @NonNull
  public final LinearLayout errorPanel;

  /**
   * The aliases are assigned after their source fields and copy this.titleText, this.detailText
   * and this.innerLayout rather than separate parameters.
   */
  private IconRowBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView icon, @NonNull TextView subtitleText, @NonNull TextView detailText,
      @NonNull LinearLayout innerLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.globalButton = this.titleText;
    this.errorTitle = this.titleText;
    this.icon = icon;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.retryButton = this.detailText;
    this.actionButton = this.detailText;
    this.errorAction = this.detailText;
    this.innerLayout = innerLayout;
    this.errorPanel = this.innerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No inflate method is offered, so callers bind a root they already have. That root must be a
   * LinearLayout, or the cast after the four lookups throws ClassCastException.
   */
  @NonNull
  public static IconRowBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.row_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.row_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.row_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.row_detail;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      LinearLayout innerLayout = (LinearLayout) rootView;

      return new IconRowBinding((LinearLayout) rootView, titleText, icon, subtitleText, detailText,
          innerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
