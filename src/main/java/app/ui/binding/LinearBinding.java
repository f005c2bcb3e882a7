/*
 * Binds a layout whose root is itself the only referenced view: bind casts the given view to
 * LinearLayout and stores that one object both as the root and as linear.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linear;

  private LinearBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linear) {
    this.rootView = rootView;
    this.linear = linear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearBinding bind(@NonNull View rootView) {
    // The explicit check gives a named exception for a null root. A root of any other type fails
    // at the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout linear = (LinearLayout) rootView;

    return new LinearBinding((LinearLayout) rootView, linear);
  }
}
