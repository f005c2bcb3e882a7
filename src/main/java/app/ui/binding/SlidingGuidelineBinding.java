/*
 * Binds the sliding_guideline layout, a SlidingConstraintLayout root with a title, two guidelines,
 * two images, four text views and an included footer. inflate builds the tree and hands it to
 * bind. bind looks up each child by id under the root and passes the footer include's root to
 * ToolbarBinding.bind. It then either passes every view to the private constructor or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;

public final class SlidingGuidelineBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  /**
   * Nested binding for the footer include, built from the root of the view with id
   * included_footer.
   */
  @NonNull
  public final ToolbarBinding includedFooter;

  /**
   * The four text fields map one-to-one onto the ids text_first through text_fourth.
   */
  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFourth;

  /**
   * Filled from the view with id title_header, which bind looks up before any other child.
   */
  @NonNull
  public final TextView titleText;

  private SlidingGuidelineBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull ImageView imageFirst,
      @NonNull ImageView imageSecond, @NonNull ToolbarBinding includedFooter,
      @NonNull TextView textFirst, @NonNull TextView textSecond, @NonNull TextView textThird,
      @NonNull TextView textFourth, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.includedFooter = includedFooter;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlidingGuidelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching below requires it to be non-null.
    View root = inflater.inflate(R.layout.sliding_guideline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidingGuidelineBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so a break leaves it at the failing one; title_header
    // is checked first and text_fourth last.
    missingId: {
      id = R.id.title_header;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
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
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.image_second;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.included_footer;
      View viewIncludedFooter = ViewBindings.findChildViewById(rootView, id);
      if (viewIncludedFooter == null) {
        break missingId;
      }
      // Exceptions from the nested bind are not caught, so a view missing inside the footer stops
      // this bind before the four text ids are checked.
      ToolbarBinding includedFooter = ToolbarBinding.bind(viewIncludedFooter);

      id = R.id.text_first;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.text_second;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.text_third;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.text_fourth;
      TextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a SlidingConstraintLayout throws
      // ClassCastException only after every lookup succeeds.
      return new SlidingGuidelineBinding((SlidingConstraintLayout) rootView,
          guidelineEnd, guidelineStart, imageFirst, imageSecond,
          includedFooter, textFirst, textSecond, textThird, textFourth, titleText);
    }
    // Reached only by a break; getResourceName gives the id's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
