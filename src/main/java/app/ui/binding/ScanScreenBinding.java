/*
 * Binds the screen_scan layout, whose SlidingConstraintLayout root holds a camera preview, a
 * graphic overlay, a scrim, an image and three included sub-layouts. bind finds each child by id
 * in a fixed order. For each include it finds the include's root view and passes it to that
 * sub-layout's own bind, so the nested bindings are built along with this one. The first id that
 * cannot be found ends the whole bind with a NullPointerException carrying that id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;
import com.galnenix.views.custom.scan.camera.CameraSourcePreview;
import com.galnenix.views.custom.scan.camera.GraphicOverlay;
import com.galnenix.views.custom.scan.search.BottomSheetScrimView;

public final class ScanScreenBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final CameraSourcePreview cameraPreview;

  @NonNull
  public final GraphicOverlay overlay;

  @NonNull
  public final BottomSheetScrimView scrim;

  /**
   * Filled from the view with id image_preview.
   */
  @NonNull
  public final ImageView imageView;

  /**
   * Each of the three included-binding fields wraps the root view of its include, found by id
   * under this root.
   */
  @NonNull
  public final CardChipBinding includedSearch;

  @NonNull
  public final ThreeImageBinding includedControls;

  @NonNull
  public final RecyclerPanelBinding includedPanel;

  private ScanScreenBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull CameraSourcePreview cameraPreview,
      @NonNull GraphicOverlay overlay, @NonNull BottomSheetScrimView scrim,
      @NonNull ImageView imageView, @NonNull CardChipBinding includedSearch,
      @NonNull ThreeImageBinding includedControls, @NonNull RecyclerPanelBinding includedPanel) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
    this.overlay = overlay;
    this.scrim = scrim;
    this.imageView = imageView;
    this.includedSearch = includedSearch;
    this.includedControls = includedControls;
    this.includedPanel = includedPanel;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when attachToParent is true it must be non-null.
    View root = inflater.inflate(R.layout.screen_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.included_search;
      View viewIncludedSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewIncludedSearch == null) {
        break missingId;
      }
      // Not caught here: an exception from the nested bind leaves this method before scrim or any
      // later id is looked up.
      CardChipBinding includedSearch = CardChipBinding.bind(viewIncludedSearch);

      id = R.id.scrim;
      BottomSheetScrimView scrim = ViewBindings.findChildViewById(rootView, id);
      if (scrim == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      CameraSourcePreview cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.overlay;
      GraphicOverlay overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.included_controls;
      View viewIncludedControls = ViewBindings.findChildViewById(rootView, id);
      if (viewIncludedControls == null) {
        break missingId;
      }
      ThreeImageBinding includedControls = ThreeImageBinding.bind(viewIncludedControls);

      id = R.id.included_panel;
      View viewIncludedPanel = ViewBindings.findChildViewById(rootView, id);
      if (viewIncludedPanel == null) {
        break missingId;
      }
      RecyclerPanelBinding includedPanel = RecyclerPanelBinding.bind(viewIncludedPanel);

      id = R.id.image_preview;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast to SlidingConstraintLayout is the last step, so a wrong root type shows up only
      // after every child, including the nested bindings, has been resolved.
      return new ScanScreenBinding((SlidingConstraintLayout) rootView,
          cameraPreview, overlay, scrim, imageView,
          includedSearch, includedControls, includedPanel);
    }
    // id still holds the lookup that failed, whether that was a plain view or an include root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
