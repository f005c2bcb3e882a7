/*
 * Wraps a FrameLayout whose only exposed view is itself, so frame and getRoot return the same
 * object. The one-argument inflate inflates frame_container without a parent. The three-argument
 * form may attach the result before bind checks and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galnenix.R;

public final class FrameContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  private FrameContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.frame = frame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, no container supplies layout parameters and the view is never attached.
   */
  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frame_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContainerBinding bind(@NonNull View rootView) {
    // An explicit check is needed here, because casting null would succeed and the binding would
    // hold a null root in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout rootView_asFrameLayout = (FrameLayout) rootView;

    return new FrameContainerBinding(rootView_asFrameLayout, rootView_asFrameLayout);
  }
}
