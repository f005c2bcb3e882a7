/*
 * Binds the sliding_barrier layout, a SlidingConstraintLayout root with a barrier, two guidelines,
 * a label, an EditText, an image, a spacer, two more text views and an included footer. inflate
 * inflates the resource and calls bind. bind resolves each child by id in a set order and binds
 * the footer include through ToolbarBinding.bind. It throws a NullPointerException naming the
 * first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;

public final class SlidingBarrierBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  /**
   * The Barrier and the two Guidelines are ConstraintLayout helper views, yet bind looks them up
   * and requires them like any other child.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final TextView labelText;

  /**
   * Filled from the view with id image_first.
   */
  @NonNull
  public final ImageView imageView;

  /**
   * Binding of the included footer, built from the root of the view with id included_footer.
   */
  @NonNull
  public final ToolbarBinding includedFooter;

  /**
   * textFirst comes from subtitle_text and textSecond from text_note; the field names do not match
   * those ids.
   */
  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final Space spacer;

  private SlidingBarrierBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull Barrier barrier,
      @NonNull EditText inputEdit, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull TextView labelText,
      @NonNull ImageView imageView, @NonNull ToolbarBinding includedFooter,
      @NonNull TextView textFirst, @NonNull TextView textSecond, @NonNull Space spacer) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.inputEdit = inputEdit;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.labelText = labelText;
    this.imageView = imageView;
    this.includedFooter = includedFooter;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlidingBarrierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root fitting layout params; attaching
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.sliding_barrier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidingBarrierBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported when several are absent: barrier comes first
    // and text_note last.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.input_edit;
      EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.image_first;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.space;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.included_footer;
      View viewIncludedFooter = ViewBindings.findChildViewById(rootView, id);
      if (viewIncludedFooter == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs as soon as the footer's root is found; an exception from it
      // leaves this method before subtitle_text and text_note are checked.
      ToolbarBinding includedFooter = ToolbarBinding.bind(viewIncludedFooter);

      id = R.id.subtitle_text;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.text_note;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      // The cast to SlidingConstraintLayout comes last, so any other root type fails with
      // ClassCastException only after all lookups succeed.
      return new SlidingBarrierBinding((SlidingConstraintLayout) rootView,
          barrier, inputEdit, guidelineEnd, guidelineStart,
          labelText, imageView, includedFooter, textFirst, textSecond, spacer);
    }
    // Reached only by a break, with id left at the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
