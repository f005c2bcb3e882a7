/*
 * Holds typed references to the required views of the date_time_picker_sheet layout, all found
 * once at bind time. Both inflate overloads inflate that layout and pass its root to bind. bind
 * checks each required id under the root and turns the included bottom bar into a nested
 * BottomBarBinding. It then either gives every reference to the private constructor or throws
 * naming the first id it could not find. The constructor only stores references; ten public fields
 * are second names for another field's view, and rootLayout is the root itself, so several names
 * can reach one widget.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;
import com.galnenix.views.custom.picker.SingleItemWheelPicker;
import com.galnenix.views.custom.singledatetimepicker.SingleDateAndTimePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DateTimePickerSheetBinding implements ViewBinding {
  /**
   * Root handed to bind, cast to SlidingConstraintLayout; bind also stores this same view in
   * rootLayout, so rootView, rootLayout and parentView all refer to one object.
   */
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Barrier barrierMiddle;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final View dividerEight;

  @NonNull
  public final View dividerEleven;

  @NonNull
  public final View dividerFive;

  @NonNull
  public final View dividerFour;

  @NonNull
  public final View dividerNine;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerSeven;

  @NonNull
  public final View dividerSix;

  @NonNull
  public final View dividerTen;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final SingleDateAndTimePicker dateTimePicker;
  /**
   * Second name for dateTimePicker: the constructor copies that field, so both refer to the view
   * found under date_time_picker.
   */
  @NonNull
  public final SingleDateAndTimePicker pickerExpiryDate;

  @NonNull
  public final TextView dateLabel;
  /**
   * Second name for dateLabel, the view found under date_label.
   */
  @NonNull
  public final TextView tvAddFront;

  @NonNull
  public final TextView dayLabel;
  /**
   * Second name for dayLabel, the view found under day_label.
   */
  @NonNull
  public final TextView tvAddBack;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final EditText inputEditText;
  /**
   * Second name for inputEditText (id input_edit_text); both fields hold one EditText.
   */
  @NonNull
  public final EditText etNotesValue;

  @NonNull
  public final TextInputEditText inputField;
  /**
   * Second name for inputField, the view found under input_field.
   */
  @NonNull
  public final TextInputEditText etOtherValue;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView helperLabel;

  @NonNull
  public final TextView hintLabel;

  @NonNull
  public final TextView hourLabel;

  @NonNull
  public final SingleItemWheelPicker hourPicker;
  /**
   * Second name for hourPicker, the wheel found under hour_picker.
   */
  @NonNull
  public final SingleItemWheelPicker pickerType;

  /**
   * Nested binding built by BottomBarBinding.bind from the view found under included_layout.
   */
  @NonNull
  public final BottomBarBinding includedBinding;
  /**
   * Second name for includedBinding, so both fields share one BottomBarBinding.
   */
  @NonNull
  public final BottomBarBinding rowBinding;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView bottomIcon;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ImageView topIcon;

  @NonNull
  public final TextView minuteLabel;

  @NonNull
  public final SingleItemWheelPicker minutePicker;
  /**
   * Second name for minutePicker, the wheel found under minute_picker.
   */
  @NonNull
  public final SingleItemWheelPicker pickerReminder;

  @NonNull
  public final TextView monthLabel;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView amPmLabel;

  @NonNull
  public final TextView resetLabel;
  /**
   * Second name for resetLabel, the view found under reset_label.
   */
  @NonNull
  public final TextView tvChangePhoto;

  /**
   * Found under the id picker_subtitle, which differs from the field name.
   */
  @NonNull
  public final TextView subtitleText;

  /**
   * Found under the id picker_title, which differs from the field name.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView weekLabel;

  @NonNull
  public final TextView yearLabel;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final SlidingConstraintLayout rootLayout;
  /**
   * Second name for rootLayout, and therefore also the root view.
   */
  @NonNull
  public final SlidingConstraintLayout parentView;

  /**
   * Unlike rootLayout, this is a real child lookup under content_layout.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Space spacerEnd;

  @NonNull
  public final Space spacerMiddle;

  @NonNull
  public final Space spacerStart;

  /**
   * Stores references only and does no checks of its own. bind is the only caller and passes
   * arguments by position, so with many parameters of one type a swapped pair still compiles but
   * binds the wrong view.
   */
  private DateTimePickerSheetBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull Barrier barrierBottom, @NonNull Barrier barrierMiddle, @NonNull Barrier barrierTop,
      @NonNull View dividerEight, @NonNull View dividerEleven, @NonNull View dividerFive,
      @NonNull View dividerFour, @NonNull View dividerNine, @NonNull View dividerOne,
      @NonNull View dividerSeven, @NonNull View dividerSix, @NonNull View dividerTen,
      @NonNull View dividerThree, @NonNull View dividerTwo,
      @NonNull SingleDateAndTimePicker dateTimePicker, @NonNull TextView dateLabel,
      @NonNull TextView dayLabel, @NonNull TextView errorLabel, @NonNull EditText inputEditText,
      @NonNull TextInputEditText inputField, @NonNull TextInputLayout inputLayout,
      @NonNull TextView helperLabel, @NonNull TextView hintLabel, @NonNull TextView hourLabel,
      @NonNull SingleItemWheelPicker hourPicker, @NonNull BottomBarBinding includedBinding,
      @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull ImageView bottomIcon,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon, @NonNull ImageView topIcon,
      @NonNull TextView minuteLabel, @NonNull SingleItemWheelPicker minutePicker,
      @NonNull TextView monthLabel, @NonNull TextView okButton, @NonNull TextView cancelButton,
      @NonNull TextView amPmLabel, @NonNull TextView resetLabel, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull TextView weekLabel, @NonNull TextView yearLabel,
      @NonNull SlidingConstraintLayout rootLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull Space spacerEnd, @NonNull Space spacerMiddle, @NonNull Space spacerStart) {
    this.rootView = rootView;
    this.barrierBottom = barrierBottom;
    this.barrierMiddle = barrierMiddle;
    this.barrierTop = barrierTop;
    this.dividerEight = dividerEight;
    this.dividerEleven = dividerEleven;
    this.dividerFive = dividerFive;
    this.dividerFour = dividerFour;
    this.dividerNine = dividerNine;
    this.dividerOne = dividerOne;
    this.dividerSeven = dividerSeven;
    this.dividerSix = dividerSix;
    this.dividerTen = dividerTen;
    this.dividerThree = dividerThree;
    this.dividerTwo = dividerTwo;
    this.dateTimePicker = dateTimePicker;
    // Alias lines read the field assigned just above rather than the parameter, so each must stay
    // after that assignment.
    this.pickerExpiryDate = this.dateTimePicker;
    this.dateLabel = dateLabel;
    this.tvAddFront = this.dateLabel;
    this.dayLabel = dayLabel;
    this.tvAddBack = this.dayLabel;
    this.errorLabel = errorLabel;
    this.inputEditText = inputEditText;
    this.etNotesValue = this.inputEditText;
    this.inputField = inputField;
    this.etOtherValue = this.inputField;
    this.inputLayout = inputLayout;
    this.helperLabel = helperLabel;
    this.hintLabel = hintLabel;
    this.hourLabel = hourLabel;
    this.hourPicker = hourPicker;
    this.pickerType = this.hourPicker;
    this.includedBinding = includedBinding;
    this.rowBinding = this.includedBinding;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.bottomIcon = bottomIcon;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.topIcon = topIcon;
    this.minuteLabel = minuteLabel;
    this.minutePicker = minutePicker;
    this.pickerReminder = this.minutePicker;
    this.monthLabel = monthLabel;
    this.okButton = okButton;
    this.cancelButton = cancelButton;
    this.amPmLabel = amPmLabel;
    this.resetLabel = resetLabel;
    this.tvChangePhoto = this.resetLabel;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.weekLabel = weekLabel;
    this.yearLabel = yearLabel;
    this.rootLayout = rootLayout;
    this.parentView = this.rootLayout;
    this.contentLayout = contentLayout;
    this.spacerEnd = spacerEnd;
    this.spacerMiddle = spacerMiddle;
    this.spacerStart = spacerStart;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a container
   * until the caller adds it somewhere.
   */
  @NonNull
  public static DateTimePickerSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false to the inflater, so parent only supplies layout params for the root. When
   * attachToParent is true the root is added with addView instead, which needs a non-null parent.
   * The root then goes straight through bind, so a layout lacking any required id fails inside
   * this call.
   */
  @NonNull
  public static DateTimePickerSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_time_picker_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already inflated tree: rootView must be a SlidingConstraintLayout containing every
   * required child id, or this throws rather than returning a partial binding.
   */
  @NonNull
  public static DateTimePickerSheetBinding bind(@NonNull View rootView) {
    // Required child views are looked up in turn; the first missing one is reported by name.
    int id;
    // The block ends in return, so control reaches the lines after it only through a break, and id
    // then still holds the lookup that just failed.
    missingId: {
      // Lookups run in this order, not field order, so when several views are missing only the
      // first one here is reported; with both guideline_end and top_icon absent, the message names
      // guideline_end.
      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.barrier_middle;
      Barrier barrierMiddle = ViewBindings.findChildViewById(rootView, id);
      if (barrierMiddle == null) {
        break missingId;
      }

      id = R.id.barrier_top;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.date_label;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.day_label;
      TextView dayLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel == null) {
        break missingId;
      }

      id = R.id.input_edit_text;
      EditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.input_field;
      TextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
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

      id = R.id.bottom_icon;
      ImageView bottomIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomIcon == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.top_icon;
      ImageView topIcon = ViewBindings.findChildViewById(rootView, id);
      if (topIcon == null) {
        break missingId;
      }

      // The root itself is cast rather than searched for, so id is left unchanged; a root of
      // another type fails with ClassCastException instead of the missing-view message.
      SlidingConstraintLayout rootLayout = (SlidingConstraintLayout) rootView;

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.date_time_picker;
      SingleDateAndTimePicker dateTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (dateTimePicker == null) {
        break missingId;
      }

      id = R.id.hour_picker;
      SingleItemWheelPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.minute_picker;
      SingleItemWheelPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
      if (minutePicker == null) {
        break missingId;
      }

      id = R.id.spacer_middle;
      Space spacerMiddle = ViewBindings.findChildViewById(rootView, id);
      if (spacerMiddle == null) {
        break missingId;
      }

      id = R.id.spacer_end;
      Space spacerEnd = ViewBindings.findChildViewById(rootView, id);
      if (spacerEnd == null) {
        break missingId;
      }

      id = R.id.spacer_start;
      Space spacerStart = ViewBindings.findChildViewById(rootView, id);
      if (spacerStart == null) {
        break missingId;
      }

      id = R.id.divider_one;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = R.id.divider_two;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = R.id.divider_three;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = R.id.divider_four;
      View dividerFour = ViewBindings.findChildViewById(rootView, id);
      if (dividerFour == null) {
        break missingId;
      }

      id = R.id.divider_five;
      View dividerFive = ViewBindings.findChildViewById(rootView, id);
      if (dividerFive == null) {
        break missingId;
      }

      // Only the include's root view is checked here. If it is absent, included_layout is reported
      // before BottomBarBinding.bind is ever reached.
      id = R.id.included_layout;
      View includedView = ViewBindings.findChildViewById(rootView, id);
      if (includedView == null) {
        break missingId;
      }
      // Any exception from BottomBarBinding.bind leaves this method directly rather than through
      // the missing-id path below, and it happens before the remaining ids are checked.
      BottomBarBinding includedBinding = BottomBarBinding.bind(includedView);

      id = R.id.error_label;
      TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.helper_label;
      TextView helperLabel = ViewBindings.findChildViewById(rootView, id);
      if (helperLabel == null) {
        break missingId;
      }

      id = R.id.hint_label;
      TextView hintLabel = ViewBindings.findChildViewById(rootView, id);
      if (hintLabel == null) {
        break missingId;
      }

      id = R.id.hour_label;
      TextView hourLabel = ViewBindings.findChildViewById(rootView, id);
      if (hourLabel == null) {
        break missingId;
      }

      id = R.id.minute_label;
      TextView minuteLabel = ViewBindings.findChildViewById(rootView, id);
      if (minuteLabel == null) {
        break missingId;
      }

      id = R.id.month_label;
      TextView monthLabel = ViewBindings.findChildViewById(rootView, id);
      if (monthLabel == null) {
        break missingId;
      }

      id = R.id.ok_button;
      TextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.am_pm_label;
      TextView amPmLabel = ViewBindings.findChildViewById(rootView, id);
      if (amPmLabel == null) {
        break missingId;
      }

      id = R.id.reset_label;
      TextView resetLabel = ViewBindings.findChildViewById(rootView, id);
      if (resetLabel == null) {
        break missingId;
      }

      id = R.id.picker_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.picker_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.week_label;
      TextView weekLabel = ViewBindings.findChildViewById(rootView, id);
      if (weekLabel == null) {
        break missingId;
      }

      id = R.id.year_label;
      TextView yearLabel = ViewBindings.findChildViewById(rootView, id);
      if (yearLabel == null) {
        break missingId;
      }

      id = R.id.divider_six;
      View dividerSix = ViewBindings.findChildViewById(rootView, id);
      if (dividerSix == null) {
        break missingId;
      }

      id = R.id.divider_seven;
      View dividerSeven = ViewBindings.findChildViewById(rootView, id);
      if (dividerSeven == null) {
        break missingId;
      }

      id = R.id.divider_eight;
      View dividerEight = ViewBindings.findChildViewById(rootView, id);
      if (dividerEight == null) {
        break missingId;
      }

      id = R.id.divider_nine;
      View dividerNine = ViewBindings.findChildViewById(rootView, id);
      if (dividerNine == null) {
        break missingId;
      }

      id = R.id.divider_ten;
      View dividerTen = ViewBindings.findChildViewById(rootView, id);
      if (dividerTen == null) {
        break missingId;
      }

      id = R.id.divider_eleven;
      View dividerEleven = ViewBindings.findChildViewById(rootView, id);
      if (dividerEleven == null) {
        break missingId;
      }

      // The root is cast again for the private rootView field; it is the same cast as the earlier
      // one into rootLayout, so it cannot fail once that one passed.
      return new DateTimePickerSheetBinding((SlidingConstraintLayout) rootView, barrierBottom,
          barrierMiddle, barrierTop, dividerEight, dividerEleven, dividerFive, dividerFour,
          dividerNine, dividerOne, dividerSeven, dividerSix, dividerTen, dividerThree, dividerTwo,
          dateTimePicker, dateLabel, dayLabel, errorLabel, inputEditText, inputField, inputLayout,
          helperLabel, hintLabel, hourLabel, hourPicker, includedBinding, guidelineEnd,
          guidelineStart, bottomIcon,
          leftIcon, rightIcon, topIcon, minuteLabel, minutePicker, monthLabel, okButton,
          cancelButton, amPmLabel, resetLabel, subtitleText, titleText, weekLabel, yearLabel,
          rootLayout, contentLayout, spacerEnd, spacerMiddle, spacerStart);
    }
    // id holds the last id tried, so the message comes from the failing lookup: if barrier_bottom
    // and barrier_middle exist but barrier_top does not, id is R.id.barrier_top and
    // getResourceName gives its package:type/entry name ending in id/barrier_top.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch a failed bind must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
