/*
 * Binds the coordinator_list layout, whose root is a CoordinatorLayout, into typed view
 * references. inflate creates the layout and passes its root to bind. bind casts the root first,
 * then looks up eight children in order, stopping at the first absent id and reporting its
 * resource name in a NullPointerException. The public coordinator field and the private root field
 * point to the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galnenix.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding given an XML layout resource.
 */
public final class CoordinatorListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  /**
   * Not looked up by id: bind fills it with the cast root, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as a plain View, so any widget with R.id.content satisfies the lookup.
   */
  @NonNull
  public final View content;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  private CoordinatorListBinding(@NonNull CoordinatorLayout root,
      @NonNull CoordinatorLayout coordinator, @NonNull ConstraintLayout layout,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull ImageView image, @NonNull RecyclerView recyclerView, @NonNull View content,
      @NonNull TextView title, @NonNull TextView subtitle) {
    this.root = root;
    this.coordinator = coordinator;
    this.layout = layout;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.image = image;
    this.recyclerView = recyclerView;
    this.content = content;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static CoordinatorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false here so that the returned view is the layout root; when
    // attachToParent is true, the root is added to parent by hand below, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.coordinator_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type fails at once with ClassCastException
      // and never reaches the missing-id path.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.topGuideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.bottomGuideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // rootView is cast again for the root argument, so the root and coordinator arguments are
      // the same object.
      return new CoordinatorListBinding((CoordinatorLayout) rootView, coordinator, layout,
          topGuideline, bottomGuideline, image, recyclerView, content, title, subtitle);
    }
    // id still holds the failed lookup, because each id is assigned just before its own check and
    // the block is left at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
