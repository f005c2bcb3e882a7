/*
 * Binds the sliding_coordinator layout, whose root is a SlidingCoordinatorLayout holding two
 * guidelines, a list, a title and an included bottom bar wrapped in BottomBarBinding. bind looks
 * up the ids in order and aborts on the first absent one with a NullPointerException naming it.
 * The root is cast only after both guidelines are found, so with a guideline missing, the
 * missing-id error comes before any type check on the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingCoordinatorLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding given an XML layout resource.
 */
public final class SlidingCoordinatorBinding implements ViewBinding {
  @NonNull
  private final SlidingCoordinatorLayout root;

  /**
   * Filled from R.id.guidelineMiddle.
   */
  @NonNull
  public final Guideline topGuideline;

  /**
   * Filled from R.id.guidelineEnd.
   */
  @NonNull
  public final Guideline bottomGuideline;

  /**
   * Not looked up by id; it is the root itself, the same object getRoot returns.
   */
  @NonNull
  public final SlidingCoordinatorLayout coordinator;

  /**
   * Filled from R.id.slidingList.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BottomBarBinding includedBinding;

  /**
   * Filled from R.id.slidingTitle.
   */
  @NonNull
  public final TextView titleView;

  private SlidingCoordinatorBinding(@NonNull SlidingCoordinatorLayout root,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull SlidingCoordinatorLayout coordinator, @NonNull RecyclerView recyclerView,
      @NonNull BottomBarBinding includedBinding, @NonNull TextView titleView) {
    this.root = root;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.coordinator = coordinator;
    this.recyclerView = recyclerView;
    this.includedBinding = includedBinding;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public SlidingCoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static SlidingCoordinatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sliding_coordinator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidingCoordinatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guidelineMiddle;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      // Placed after the guideline lookups, so a root of the wrong type throws ClassCastException
      // only once both guidelines exist.
      SlidingCoordinatorLayout coordinator = (SlidingCoordinatorLayout) rootView;
      id = R.id.slidingList;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.includedBinding;
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      // Built before titleView is checked, so it is dropped if slidingTitle turns out to be
      // absent.
      BottomBarBinding binding_includedBinding = BottomBarBinding.bind(includedBinding);

      id = R.id.slidingTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new SlidingCoordinatorBinding((SlidingCoordinatorLayout) rootView, topGuideline,
          bottomGuideline, coordinator, recyclerView, binding_includedBinding, titleView);
    }
    // Reports the first absent id in lookup order by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
