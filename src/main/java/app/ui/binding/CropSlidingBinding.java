/*
 * Exposes the children of an inflated crop screen layout as final fields: three text views, two
 * guidelines, the crop image view and a nested bottom-bar binding. The inflate overloads inflate
 * the layout and pass its root to bind, which can also be called on a view inflated elsewhere.
 * bind finds each child once, so later access is a plain field read.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;
import com.canhub.cropper.CropImageView;

public final class CropSlidingBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final CropImageView cropImage;

  @NonNull
  public final BottomBarBinding bottomBar;

  @NonNull
  public final TextView labelText;

  private CropSlidingBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull CropImageView cropImage,
      @NonNull BottomBarBinding bottomBar, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.cropImage = cropImage;
    this.bottomBar = bottomBar;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropSlidingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropSlidingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The root is added by hand below, so parent still supplies
    // layout params while bind gets the layout's own root rather than the parent. attachToParent
    // set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_cropsliding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropSlidingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break from this labelled block skips the return and falls through to the error path, with
    // id still holding the lookup that failed. For example, if both text views are found but
    // startGuideline is not, the message names the startGuideline ID.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.image;
      CropImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      // The nested binding is built only after its view is found, so a missing bottom bar is
      // reported under the bottomBar ID.
      BottomBarBinding bindingBottomBar = BottomBarBinding.bind(bottomBar);

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root is cast, not looked up by ID. A root that is not a SlidingConstraintLayout throws
      // ClassCastException here, after all seven children were found.
      return new CropSlidingBinding((SlidingConstraintLayout) rootView, titleText, subtitleText,
          startGuideline, endGuideline, cropImage, bindingBottomBar, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
