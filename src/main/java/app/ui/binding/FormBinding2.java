/*
 * Holds direct references to the child views of the form layout so callers can reach each widget
 * without looking it up again. inflate builds the view tree from R.layout.form, attaches it to the
 * parent if asked, and passes it to bind. bind looks up each required id in a fixed order and
 * stops at the first one that is absent; otherwise it hands every view to the private constructor.
 * Some public fields are second names for the same object as another field, so a change made
 * through either name shows through both. The nested bottom bar is held as its own
 * BottomBarBinding, built from its child view, and not as a plain View.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.Switch;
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
import com.galnenix.views.custom.picker.MeasurementPicker;
import com.galnenix.views.custom.picker.SingleItemWheelPicker;
import com.galnenix.views.custom.singledatetimepicker.SingleDateAndTimePicker;

/**
 * Instances never change after construction: every field is final and is set once in the private
 * constructor, and bind is the only method here that calls that constructor.
 */
public final class FormBinding2 implements ViewBinding {
  /**
   * This is the same object that was passed to bind, cast to its layout type. getRoot returns it,
   * and layout and parentView point to it as well.
   */
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final Barrier bar1;

  @NonNull
  public final Barrier bar10;

  @NonNull
  public final Barrier bar2;

  @NonNull
  public final Barrier bar3;

  @NonNull
  public final Barrier bar4;

  @NonNull
  public final Barrier bar5;

  @NonNull
  public final Barrier bar6;

  @NonNull
  public final Barrier bar7;

  @NonNull
  public final Barrier bar8;

  @NonNull
  public final TextView boldlabel;

  @NonNull
  public final EditText contents;
  /**
   * This is the same EditText instance as contents. The constructor copies it from that field and
   * does not look it up separately.
   */
  @NonNull
  public final EditText etNotesValue;

  @NonNull
  public final EditText contentsTwo;

  @NonNull
  public final Guideline guideline12;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView imageView16;

  /**
   * This is the root view itself and not a child found by id, so it is the same object as
   * rootView.
   */
  @NonNull
  public final SlidingConstraintLayout layout;
  /**
   * This is another name for layout, and through layout for the root.
   */
  @NonNull
  public final SlidingConstraintLayout parentView;

  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final SingleItemWheelPicker picker1;
  /**
   * This is the same picker object as picker1.
   */
  @NonNull
  public final SingleItemWheelPicker pickerMethod;

  @NonNull
  public final SingleDateAndTimePicker picker2;
  /**
   * This is the same picker object as picker2.
   */
  @NonNull
  public final SingleDateAndTimePicker pickerCatchDate;

  @NonNull
  public final MeasurementPicker picker3;
  /**
   * This is the same picker object as picker3.
   */
  @NonNull
  public final MeasurementPicker pickerLength;

  @NonNull
  public final SingleItemWheelPicker picker4;

  /**
   * picker4 has no second name, but picker5 does: pickerWeight refers to the same object.
   */
  @NonNull
  public final MeasurementPicker picker5;
  /**
   * This is the same picker object as picker5.
   */
  @NonNull
  public final MeasurementPicker pickerWeight;

  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  @NonNull
  public final View vie1;

  @NonNull
  public final View vie2;

  @NonNull
  public final View vie3;

  @NonNull
  public final View vie4;

  @NonNull
  public final View vie5;

  @NonNull
  public final View vie6;

  @NonNull
  public final View vie7;

  @NonNull
  public final View vie8;

  @NonNull
  public final View vie9;

  @NonNull
  public final View vie10;

  @NonNull
  public final Switch switch16;

  /**
   * This holds a nested binding for the bottom bar and not a View. Its own fields give access to
   * that bar's children.
   */
  @NonNull
  public final BottomBarBinding widget;
  /**
   * This is the same BottomBarBinding object as widget.
   */
  @NonNull
  public final BottomBarBinding actionButtons;

  @NonNull
  public final TextView wing;

  @NonNull
  public final TextView wingTwo;

  @NonNull
  public final TextView wingThree;

  @NonNull
  public final TextView wingFour;

  @NonNull
  public final TextView wingOne;

  @NonNull
  public final TextView wingSix;
  /**
   * This is the same TextView as wingSix.
   */
  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView wingSeven;

  @NonNull
  public final TextView wingEight;

  @NonNull
  public final TextView wingNine;
  /**
   * This is the same TextView as wingNine.
   */
  @NonNull
  public final TextView labelNine;

  @NonNull
  public final TextView wingTen;

  @NonNull
  public final TextView wingEleven;
  /**
   * This is the same TextView as wingEleven.
   */
  @NonNull
  public final TextView labelEleven;

  @NonNull
  public final TextView wingTwelve;

  @NonNull
  public final TextView wingThirteen;
  /**
   * This is the same TextView as wingThirteen.
   */
  @NonNull
  public final TextView labelThirteen;

  @NonNull
  public final TextView wingFourteen;

  @NonNull
  public final TextView wingFifteen;

  @NonNull
  public final TextView wingSixteen;

  @NonNull
  public final TextView wingSeventeen;

  /**
   * This field is typed as AutoCompleteTextView, unlike the other wing fields, so it exposes the
   * suggestion API without a cast.
   */
  @NonNull
  public final AutoCompleteTextView wingEighteen;
  /**
   * This is the same AutoCompleteTextView as wingEighteen.
   */
  @NonNull
  public final AutoCompleteTextView tvSpeciesValue;

  @NonNull
  public final TextView wingNineteen;

  @NonNull
  public final TextView wingTwenty;
  /**
   * This is the same TextView as wingTwenty.
   */
  @NonNull
  public final TextView labelTwenty;

  @NonNull
  public final TextView wingTwentyOne;

  /**
   * wingTwentyTwo through wingTwentySix are typed only as View, so any widget-specific method
   * needs a cast by the caller.
   */
  @NonNull
  public final View wingTwentyTwo;

  @NonNull
  public final View wingTwentyThree;

  @NonNull
  public final View wingTwentyFour;

  @NonNull
  public final View wingTwentyFive;

  @NonNull
  public final View wingTwentySix;

  /**
   * The constructor takes one parameter for each looked-up view plus the root. None of the alias
   * fields is a parameter; each is derived inside the constructor. The argument order in bind must
   * match this list exactly, and because many parameters share a type, swapping two of the same
   * type would still compile but would attach the wrong views to the fields.
   */
  private FormBinding2(@NonNull SlidingConstraintLayout rootView, @NonNull Barrier bar1,
      @NonNull Barrier bar10, @NonNull Barrier bar2, @NonNull Barrier bar3, @NonNull Barrier bar4,
      @NonNull Barrier bar5, @NonNull Barrier bar6, @NonNull Barrier bar7, @NonNull Barrier bar8,
      @NonNull TextView boldlabel, @NonNull EditText contents,
      @NonNull EditText contentsTwo, @NonNull Guideline guideline12, @NonNull Guideline guideline2,
      @NonNull ImageView imageView16, @NonNull SlidingConstraintLayout layout,
      @NonNull ConstraintLayout parent, @NonNull SingleItemWheelPicker picker1,
      @NonNull SingleDateAndTimePicker picker2, @NonNull MeasurementPicker picker3,
      @NonNull SingleItemWheelPicker picker4, @NonNull MeasurementPicker picker5,
      @NonNull Space space1, @NonNull Space space2, @NonNull View vie1, @NonNull View vie2,
      @NonNull View vie3, @NonNull View vie4, @NonNull View vie5, @NonNull View vie6,
      @NonNull View vie7, @NonNull View vie8, @NonNull View vie9, @NonNull View vie10,
      @NonNull Switch switch16, @NonNull BottomBarBinding widget, @NonNull TextView wing,
      @NonNull TextView wingTwo, @NonNull TextView wingThree, @NonNull TextView wingFour,
      @NonNull TextView wingOne, @NonNull TextView wingSix, @NonNull TextView wingSeven,
      @NonNull TextView wingEight, @NonNull TextView wingNine, @NonNull TextView wingTen,
      @NonNull TextView wingEleven, @NonNull TextView wingTwelve, @NonNull TextView wingThirteen,
      @NonNull TextView wingFourteen, @NonNull TextView wingFifteen, @NonNull TextView wingSixteen,
      @NonNull TextView wingSeventeen, @NonNull AutoCompleteTextView wingEighteen,
      @NonNull TextView wingNineteen, @NonNull TextView wingTwenty,
      @NonNull TextView wingTwentyOne, @NonNull View wingTwentyTwo, @NonNull View wingTwentyThree,
      @NonNull View wingTwentyFour, @NonNull View wingTwentyFive, @NonNull View wingTwentySix) {
    this.rootView = rootView;
    this.bar1 = bar1;
    this.bar10 = bar10;
    this.bar2 = bar2;
    this.bar3 = bar3;
    this.bar4 = bar4;
    this.bar5 = bar5;
    this.bar6 = bar6;
    this.bar7 = bar7;
    this.bar8 = bar8;
    this.boldlabel = boldlabel;
    this.contents = contents;
    // The alias is read from the field assigned on the line before, so this assignment must stay
    // after it. A final field read before it is assigned would not compile.
    this.etNotesValue = this.contents;
    this.contentsTwo = contentsTwo;
    this.guideline12 = guideline12;
    this.guideline2 = guideline2;
    this.imageView16 = imageView16;
    this.layout = layout;
    // layout already holds the root, so parentView, layout and rootView all name one object.
    this.parentView = this.layout;
    this.parent = parent;
    this.picker1 = picker1;
    this.pickerMethod = this.picker1;
    this.picker2 = picker2;
    this.pickerCatchDate = this.picker2;
    this.picker3 = picker3;
    this.pickerLength = this.picker3;
    this.picker4 = picker4;
    this.picker5 = picker5;
    this.pickerWeight = this.picker5;
    this.space1 = space1;
    this.space2 = space2;
    this.vie1 = vie1;
    this.vie2 = vie2;
    this.vie3 = vie3;
    this.vie4 = vie4;
    this.vie5 = vie5;
    this.vie6 = vie6;
    this.vie7 = vie7;
    this.vie8 = vie8;
    this.vie9 = vie9;
    this.vie10 = vie10;
    this.switch16 = switch16;
    this.widget = widget;
    // actionButtons gets the nested binding, not the bar's View, so both names expose the same
    // BottomBarBinding fields.
    this.actionButtons = this.widget;
    this.wing = wing;
    this.wingTwo = wingTwo;
    this.wingThree = wingThree;
    this.wingFour = wingFour;
    this.wingOne = wingOne;
    this.wingSix = wingSix;
    // The alias assignments for the label fields follow the same rule: each one comes right after
    // the field it copies.
    this.labelSix = this.wingSix;
    this.wingSeven = wingSeven;
    this.wingEight = wingEight;
    this.wingNine = wingNine;
    this.labelNine = this.wingNine;
    this.wingTen = wingTen;
    this.wingEleven = wingEleven;
    this.labelEleven = this.wingEleven;
    this.wingTwelve = wingTwelve;
    this.wingThirteen = wingThirteen;
    this.labelThirteen = this.wingThirteen;
    this.wingFourteen = wingFourteen;
    this.wingFifteen = wingFifteen;
    this.wingSixteen = wingSixteen;
    this.wingSeventeen = wingSeventeen;
    this.wingEighteen = wingEighteen;
    // tvSpeciesValue keeps the AutoCompleteTextView type because it copies a field of that type.
    this.tvSpeciesValue = this.wingEighteen;
    this.wingNineteen = wingNineteen;
    this.wingTwenty = wingTwenty;
    this.labelTwenty = this.wingTwenty;
    this.wingTwentyOne = wingTwentyOne;
    this.wingTwentyTwo = wingTwentyTwo;
    this.wingTwentyThree = wingTwentyThree;
    this.wingTwentyFour = wingTwentyFour;
    this.wingTwentyFive = wingTwentyFive;
    this.wingTwentySix = wingTwentySix;
  }

  /**
   * getRoot returns the root with its own layout type, which is narrower than the View that the
   * interface declares.
   */
  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload passes no parent, so the inflater has no container from which to build layout
   * params for the root, and the view is returned without being attached to anything.
   */
  @NonNull
  public static FormBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and the view is added by hand only when
   * attachToParent is true. Passing parent still lets the inflater create the root's layout params
   * for that container. Calling with attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FormBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With a non-null parent and false, the root gets layout params that match the parent's type,
    // but it is not added yet.
    View root = inflater.inflate(R.layout.form, parent, false);
    if (attachToParent) {
      // The view is added before bind runs. bind searches only inside root, so it finds the same
      // views whether or not the root is attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind accepts any view tree that contains every listed id. It checks children in declaration
   * order, so if both bar2 and space1 are absent, the error names bar2. The root must also be a
   * SlidingConstraintLayout; otherwise the cast further down throws a ClassCastException, but only
   * when every id looked up before that cast is present.
   */
  @NonNull
  public static FormBinding2 bind(@NonNull View rootView) {
    // Every child below is required; the first one missing ends in the exception after the block.
    int id;
    // A break from this labeled block jumps to the code after it, and id then holds the id that
    // failed. The success path returns from inside the block, so the code after it runs only on a
    // break.
    missingId: {
      // id is set before each lookup so that the error message names the view that was actually
      // missing. For example, if bar1 is found and bar10 is not, the break leaves id equal to
      // R.id.bar10.
      id = R.id.bar1;
      // findChildViewById searches the root's descendants and returns null when nothing carries
      // that id. The result is cast to the type of the variable.
      Barrier bar1 = ViewBindings.findChildViewById(rootView, id);
      if (bar1 == null) {
        break missingId;
      }

      id = R.id.bar10;
      Barrier bar10 = ViewBindings.findChildViewById(rootView, id);
      if (bar10 == null) {
        break missingId;
      }

      id = R.id.bar2;
      Barrier bar2 = ViewBindings.findChildViewById(rootView, id);
      if (bar2 == null) {
        break missingId;
      }

      id = R.id.bar3;
      Barrier bar3 = ViewBindings.findChildViewById(rootView, id);
      if (bar3 == null) {
        break missingId;
      }

      id = R.id.bar4;
      Barrier bar4 = ViewBindings.findChildViewById(rootView, id);
      if (bar4 == null) {
        break missingId;
      }

      id = R.id.bar5;
      Barrier bar5 = ViewBindings.findChildViewById(rootView, id);
      if (bar5 == null) {
        break missingId;
      }

      id = R.id.bar6;
      Barrier bar6 = ViewBindings.findChildViewById(rootView, id);
      if (bar6 == null) {
        break missingId;
      }

      id = R.id.bar7;
      Barrier bar7 = ViewBindings.findChildViewById(rootView, id);
      if (bar7 == null) {
        break missingId;
      }

      id = R.id.bar8;
      Barrier bar8 = ViewBindings.findChildViewById(rootView, id);
      if (bar8 == null) {
        break missingId;
      }

      id = R.id.boldlabel;
      TextView boldlabel = ViewBindings.findChildViewById(rootView, id);
      if (boldlabel == null) {
        break missingId;
      }

      id = R.id.contents;
      EditText contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.contents_two;
      EditText contentsTwo = ViewBindings.findChildViewById(rootView, id);
      if (contentsTwo == null) {
        break missingId;
      }

      id = R.id.guideline12;
      Guideline guideline12 = ViewBindings.findChildViewById(rootView, id);
      if (guideline12 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.imageView16;
      ImageView imageView16 = ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      // The root is not searched; it is cast directly. It is the only view here that comes from
      // this cast instead of an id lookup.
      SlidingConstraintLayout layout = (SlidingConstraintLayout) rootView;

      id = R.id.parent;
      ConstraintLayout parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.picker1;
      SingleItemWheelPicker picker1 = ViewBindings.findChildViewById(rootView, id);
      if (picker1 == null) {
        break missingId;
      }

      id = R.id.picker2;
      SingleDateAndTimePicker picker2 = ViewBindings.findChildViewById(rootView, id);
      if (picker2 == null) {
        break missingId;
      }

      id = R.id.picker3;
      MeasurementPicker picker3 = ViewBindings.findChildViewById(rootView, id);
      if (picker3 == null) {
        break missingId;
      }

      id = R.id.picker4;
      SingleItemWheelPicker picker4 = ViewBindings.findChildViewById(rootView, id);
      if (picker4 == null) {
        break missingId;
      }

      id = R.id.picker5;
      MeasurementPicker picker5 = ViewBindings.findChildViewById(rootView, id);
      if (picker5 == null) {
        break missingId;
      }

      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.vie1;
      View vie1 = ViewBindings.findChildViewById(rootView, id);
      if (vie1 == null) {
        break missingId;
      }

      id = R.id.vie2;
      View vie2 = ViewBindings.findChildViewById(rootView, id);
      if (vie2 == null) {
        break missingId;
      }

      id = R.id.vie3;
      View vie3 = ViewBindings.findChildViewById(rootView, id);
      if (vie3 == null) {
        break missingId;
      }

      id = R.id.vie4;
      View vie4 = ViewBindings.findChildViewById(rootView, id);
      if (vie4 == null) {
        break missingId;
      }

      id = R.id.vie5;
      View vie5 = ViewBindings.findChildViewById(rootView, id);
      if (vie5 == null) {
        break missingId;
      }

      id = R.id.vie6;
      View vie6 = ViewBindings.findChildViewById(rootView, id);
      if (vie6 == null) {
        break missingId;
      }

      id = R.id.vie7;
      View vie7 = ViewBindings.findChildViewById(rootView, id);
      if (vie7 == null) {
        break missingId;
      }

      id = R.id.vie8;
      View vie8 = ViewBindings.findChildViewById(rootView, id);
      if (vie8 == null) {
        break missingId;
      }

      id = R.id.vie9;
      View vie9 = ViewBindings.findChildViewById(rootView, id);
      if (vie9 == null) {
        break missingId;
      }

      id = R.id.vie10;
      View vie10 = ViewBindings.findChildViewById(rootView, id);
      if (vie10 == null) {
        break missingId;
      }

      id = R.id.switch16;
      Switch switch16 = ViewBindings.findChildViewById(rootView, id);
      if (switch16 == null) {
        break missingId;
      }

      id = R.id.widget;
      // The bottom bar is looked up as a plain View because the binding keeps the result of
      // BottomBarBinding.bind and not the view itself.
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      // BottomBarBinding.bind receives the bar's view as its own root, so its lookups search only
      // inside the bar.
      BottomBarBinding bindingWidget = BottomBarBinding.bind(widget);

      id = R.id.wing;
      TextView wing = ViewBindings.findChildViewById(rootView, id);
      if (wing == null) {
        break missingId;
      }

      id = R.id.wing_two;
      TextView wingTwo = ViewBindings.findChildViewById(rootView, id);
      if (wingTwo == null) {
        break missingId;
      }

      id = R.id.wing_three;
      TextView wingThree = ViewBindings.findChildViewById(rootView, id);
      if (wingThree == null) {
        break missingId;
      }

      id = R.id.wing_four;
      TextView wingFour = ViewBindings.findChildViewById(rootView, id);
      if (wingFour == null) {
        break missingId;
      }

      id = R.id.wing_one;
      TextView wingOne = ViewBindings.findChildViewById(rootView, id);
      if (wingOne == null) {
        break missingId;
      }

      id = R.id.wing_six;
      TextView wingSix = ViewBindings.findChildViewById(rootView, id);
      if (wingSix == null) {
        break missingId;
      }

      id = R.id.wing_seven;
      TextView wingSeven = ViewBindings.findChildViewById(rootView, id);
      if (wingSeven == null) {
        break missingId;
      }

      id = R.id.wing_eight;
      TextView wingEight = ViewBindings.findChildViewById(rootView, id);
      if (wingEight == null) {
        break missingId;
      }

      id = R.id.wing_nine;
      TextView wingNine = ViewBindings.findChildViewById(rootView, id);
      if (wingNine == null) {
        break missingId;
      }

      id = R.id.wing_ten;
      TextView wingTen = ViewBindings.findChildViewById(rootView, id);
      if (wingTen == null) {
        break missingId;
      }

      id = R.id.wing_eleven;
      TextView wingEleven = ViewBindings.findChildViewById(rootView, id);
      if (wingEleven == null) {
        break missingId;
      }

      id = R.id.wing_twelve;
      TextView wingTwelve = ViewBindings.findChildViewById(rootView, id);
      if (wingTwelve == null) {
        break missingId;
      }

      id = R.id.wing_thirteen;
      TextView wingThirteen = ViewBindings.findChildViewById(rootView, id);
      if (wingThirteen == null) {
        break missingId;
      }

      id = R.id.wing_fourteen;
      TextView wingFourteen = ViewBindings.findChildViewById(rootView, id);
      if (wingFourteen == null) {
        break missingId;
      }

      id = R.id.wing_fifteen;
      TextView wingFifteen = ViewBindings.findChildViewById(rootView, id);
      if (wingFifteen == null) {
        break missingId;
      }

      id = R.id.wing_sixteen;
      TextView wingSixteen = ViewBindings.findChildViewById(rootView, id);
      if (wingSixteen == null) {
        break missingId;
      }

      id = R.id.wing_seventeen;
      TextView wingSeventeen = ViewBindings.findChildViewById(rootView, id);
      if (wingSeventeen == null) {
        break missingId;
      }

      id = R.id.wing_eighteen;
      AutoCompleteTextView wingEighteen = ViewBindings.findChildViewById(rootView, id);
      if (wingEighteen == null) {
        break missingId;
      }

      id = R.id.wing_nineteen;
      TextView wingNineteen = ViewBindings.findChildViewById(rootView, id);
      if (wingNineteen == null) {
        break missingId;
      }

      id = R.id.wing_twenty;
      TextView wingTwenty = ViewBindings.findChildViewById(rootView, id);
      if (wingTwenty == null) {
        break missingId;
      }

      id = R.id.wing_twenty_one;
      TextView wingTwentyOne = ViewBindings.findChildViewById(rootView, id);
      if (wingTwentyOne == null) {
        break missingId;
      }

      id = R.id.wing_twenty_two;
      View wingTwentyTwo = ViewBindings.findChildViewById(rootView, id);
      if (wingTwentyTwo == null) {
        break missingId;
      }

      id = R.id.wing_twenty_three;
      View wingTwentyThree = ViewBindings.findChildViewById(rootView, id);
      if (wingTwentyThree == null) {
        break missingId;
      }

      id = R.id.wing_twenty_four;
      View wingTwentyFour = ViewBindings.findChildViewById(rootView, id);
      if (wingTwentyFour == null) {
        break missingId;
      }

      id = R.id.wing_twenty_five;
      View wingTwentyFive = ViewBindings.findChildViewById(rootView, id);
      if (wingTwentyFive == null) {
        break missingId;
      }

      id = R.id.wing_twenty_six;
      View wingTwentySix = ViewBindings.findChildViewById(rootView, id);
      if (wingTwentySix == null) {
        break missingId;
      }

      // The same root is cast again for the constructor's first argument, so rootView and layout
      // end up as the same object.
      return new FormBinding2((SlidingConstraintLayout) rootView, bar1, bar10, bar2, bar3, bar4,
          bar5, bar6, bar7, bar8, boldlabel, contents, contentsTwo, guideline12, guideline2,
          imageView16, layout, parent, picker1, picker2, picker3, picker4, picker5, space1, space2,
          vie1, vie2, vie3, vie4, vie5, vie6, vie7, vie8, vie9, vie10, switch16, bindingWidget, wing,
          wingTwo, wingThree, wingFour, wingOne, wingSix, wingSeven, wingEight, wingNine, wingTen,
          wingEleven, wingTwelve, wingThirteen, wingFourteen, wingFifteen, wingSixteen,
          wingSeventeen, wingEighteen, wingNineteen, wingTwenty, wingTwentyOne, wingTwentyTwo,
          wingTwentyThree, wingTwentyFour, wingTwentyFive, wingTwentySix);
    }
    // getResourceName turns the numeric id into its full resource name in the package:type/entry
    // form. For a missing bar10, the message ends with that view's full name and its id/bar10
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, so callers see a
    // missing view the same way they see a null required value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
