/*
 * Binds the frame_lottie layout, a FrameLayout root with a LottieAnimationView and three text
 * views. inflate creates the tree from the resource and passes its root to bind. bind resolves the
 * children by id and throws a NullPointerException with the resource name of the first one it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galnenix.R;

public final class FrameLottieBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root view itself, cast in bind, so it is identical to getRoot().
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * Filled from the view with id subtitle_text, despite the field name.
   */
  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView titleText;

  private FrameLottieBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull LottieAnimationView animationView, @NonNull TextView captionText,
      @NonNull TextView footerText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.animationView = animationView;
    this.captionText = captionText;
    this.footerText = footerText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameLottieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the layout params fit it; the check below does the attaching and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.frame_lottie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameLottieBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // footer_text is looked up first, so when several ids are absent it is the one reported.
      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // The root is cast only after footer_text and animation_view are found; a root of another
      // type then fails with ClassCastException.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.subtitle_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new FrameLottieBinding((FrameLayout) rootView, container, animationView,
          captionText, footerText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
