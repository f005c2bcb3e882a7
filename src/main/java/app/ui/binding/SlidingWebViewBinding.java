/*
 * Binds a SlidingConstraintLayout from sliding_web_view that holds an included toolbar and a
 * WebView. bind finds the include by ID and wraps it in a nested ToolbarBinding before looking up
 * the WebView, so callers reach the toolbar's views through includedPanel. A missing child ends
 * binding with a NullPointerException that names its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;

public final class SlidingWebViewBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final ToolbarBinding includedPanel;

  @NonNull
  public final WebView webView;

  private SlidingWebViewBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull ToolbarBinding includedPanel, @NonNull WebView webView) {
    this.rootView = rootView;
    this.includedPanel = includedPanel;
    this.webView = webView;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent is used only for layout parameters during inflation. addView attaches the view
   * afterwards and needs parent to be non-null.
   */
  @NonNull
  public static SlidingWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sliding_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidingWebViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.web_toolbar;
      View includedPanel = ViewBindings.findChildViewById(rootView, id);
      if (includedPanel == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs before web_view is searched, so any failure inside it surfaces
      // before a missing WebView could be reported.
      ToolbarBinding binding_includedPanel = ToolbarBinding.bind(includedPanel);

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new SlidingWebViewBinding((SlidingConstraintLayout) rootView, binding_includedPanel,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
