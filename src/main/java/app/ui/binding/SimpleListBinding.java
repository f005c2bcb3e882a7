/*
 * Gives typed access to the list, two spacers and one text view of the layout that inflate uses.
 * bind looks them up by id in a fixed order and throws a NullPointerException naming the first one
 * that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;

public final class SimpleListBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final Space spacerTop;

  @NonNull
  public final Space spacerBottom;

  @NonNull
  public final TextView titleText;

  private SimpleListBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull RecyclerView itemList, @NonNull Space spacerTop, @NonNull Space spacerBottom,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.spacerTop = spacerTop;
    this.spacerBottom = spacerBottom;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.top_activity_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleListBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break out of the block it names the view that was absent.
    int id;
    missingId: {
      id = R.id.item_list;
      // findChildViewById searches below rootView, not rootView itself, and returns null when
      // nothing has the id.
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.spacer_top;
      Space spacerTop = ViewBindings.findChildViewById(rootView, id);
      if (spacerTop == null) {
        break missingId;
      }

      id = R.id.spacer_bottom;
      Space spacerBottom = ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast after all lookups, so a root of the wrong type throws ClassCastException,
      // not the missing-view message.
      return new SimpleListBinding((SlidingConstraintLayout) rootView, itemList, spacerTop,
          spacerBottom, titleText);
    }
    // If spacer_top is absent, the message ends with its package:id/spacer_top resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
