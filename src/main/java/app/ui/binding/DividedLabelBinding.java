/*
 * Binds a LinearLayout row that holds a text label and a divider view. The binding comes either
 * from inflating the divided_label layout or from wrapping an existing view. inflate always
 * inflates detached and then optionally adds the root to the parent. bind then resolves both
 * children by ID and throws a NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galnenix.R;

public final class DividedLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final View divider;

  private DividedLabelBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull View divider) {
    this.rootView = rootView;
    this.label = label;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater lets parent supply layout parameters without attaching the view.
   * Attaching happens in the next step, so parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static DividedLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.divided_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividedLabelBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.line_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here, after both
      // lookups have succeeded.
      return new DividedLabelBinding((LinearLayout) rootView, label, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
