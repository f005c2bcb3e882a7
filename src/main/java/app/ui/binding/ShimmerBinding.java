/*
 * Wraps a ShimmerFrameLayout root that is also exposed as shimmerContent, so both names reach one
 * view. bind checks for null, casts and constructs. There is no inflate method, so callers pass a
 * view that already exists.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerContent;

  private ShimmerBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout shimmerContent) {
    this.rootView = rootView;
    this.shimmerContent = shimmerContent;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerBinding bind(@NonNull View rootView) {
    // Needed because a cast of null would succeed and leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ShimmerFrameLayout rootView_asShimmerFrameLayout = (ShimmerFrameLayout) rootView;

    return new ShimmerBinding(rootView_asShimmerFrameLayout, rootView_asShimmerFrameLayout);
  }
}
