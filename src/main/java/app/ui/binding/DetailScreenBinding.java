/*
 * Gives typed access to the views of the details layout. inflate creates the tree from that layout
 * and passes it to bind, which looks up each child by id and builds the instance in a single
 * constructor call. The root doubles as contentLayout, and one included panel is wrapped in its
 * own binding. Lookups run in a fixed order, and the first view that cannot be found ends binding
 * with a NullPointerException naming its id, so any views listed after it are never searched for.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;

public final class DetailScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView subheaderText;

  @NonNull
  public final TextView captionText;

  /**
   * Not a child lookup: bind fills this with the root view itself.
   */
  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final LinearLayout sectionOne;

  @NonNull
  public final LinearLayout sectionTwo;

  @NonNull
  public final LinearLayout sectionThree;

  @NonNull
  public final LinearLayout sectionFour;

  @NonNull
  public final LinearLayout sectionFive;

  @NonNull
  public final NestedScrollView scrollView;
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayoutBinding includedPanel;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final RecyclerView gridView;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final AppCompatTextView submitText;

  @NonNull
  public final View divider;

  /**
   * Private, so instances come only from bind, which passes the root twice: as rootView and as
   * contentLayout.
   */
  private DetailScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView headerText,
      @NonNull TextView subheaderText, @NonNull TextView captionText,
      @NonNull CoordinatorLayout contentLayout, @NonNull ConstraintLayout constraintLayout,
      @NonNull ImageView logoImage, @NonNull TextView nameText, @NonNull TextView codeText,
      @NonNull LinearLayout sectionOne, @NonNull LinearLayout sectionTwo,
      @NonNull LinearLayout sectionThree, @NonNull LinearLayout sectionFour,
      @NonNull LinearLayout sectionFive, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayoutBinding includedPanel, @NonNull ImageView photoImage,
      @NonNull RecyclerView listView, @NonNull RecyclerView gridView,
      @NonNull RecyclerView historyList, @NonNull TextView emptyText,
      @NonNull AppCompatTextView actionText, @NonNull TextView footerText,
      @NonNull AppCompatTextView submitText, @NonNull View divider) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.subheaderText = subheaderText;
    this.captionText = captionText;
    this.contentLayout = contentLayout;
    this.constraintLayout = constraintLayout;
    this.logoImage = logoImage;
    this.nameText = nameText;
    this.codeText = codeText;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
    this.sectionFour = sectionFour;
    this.sectionFive = sectionFive;
    this.scrollView = scrollView;
    // Assigned after scrollView so that the alias copies the value already set.
    this.nestedScrollView = this.scrollView;
    this.includedPanel = includedPanel;
    this.photoImage = photoImage;
    this.listView = listView;
    this.gridView = gridView;
    this.historyList = historyList;
    this.emptyText = emptyText;
    this.actionText = actionText;
    this.footerText = footerText;
    this.submitText = submitText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached so that bind sees it before it joins any parent. Attaching
    // happens only when attachToParent is true, and then parent must not be null, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.details_activity_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the layout is missing any required view, so a successful return means every
    // field is filled.
    return bind(root);
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.header_text;
      // The generic return of findChildViewById is cast to the variable's type. A view with this
      // id but of another class throws ClassCastException instead of taking the missing-view path.
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.subheader_text;
      TextView subheaderText = ViewBindings.findChildViewById(rootView, id);
      if (subheaderText == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The root is cast before the remaining lookups. A root that is not a CoordinatorLayout
      // throws ClassCastException here, after the first three text views were found.
      CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.code_text;
      TextView codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.section_one;
      LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
      if (sectionOne == null) {
        break missingId;
      }

      id = R.id.section_two;
      LinearLayout sectionTwo = ViewBindings.findChildViewById(rootView, id);
      if (sectionTwo == null) {
        break missingId;
      }

      id = R.id.section_three;
      LinearLayout sectionThree = ViewBindings.findChildViewById(rootView, id);
      if (sectionThree == null) {
        break missingId;
      }

      id = R.id.section_four;
      LinearLayout sectionFour = ViewBindings.findChildViewById(rootView, id);
      if (sectionFour == null) {
        break missingId;
      }

      id = R.id.section_five;
      LinearLayout sectionFive = ViewBindings.findChildViewById(rootView, id);
      if (sectionFive == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.included_panel;
      View includedPanel = ViewBindings.findChildViewById(rootView, id);
      if (includedPanel == null) {
        break missingId;
      }
      // The nested bind runs its own lookups inside the included view and can throw for views
      // missing there.
      LinearLayoutBinding binding___included_panel = LinearLayoutBinding.bind(includedPanel);

      id = R.id.photo_image;
      ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.grid_view;
      RecyclerView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.history_list;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.action_text;
      AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.footer_label;
      // footerText is filled from the view with id footer_label.
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.submit_text;
      AppCompatTextView submitText = ViewBindings.findChildViewById(rootView, id);
      if (submitText == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is searched for last, so it is checked only once every other view was found.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // This second cast of rootView yields the same object already held in contentLayout.
      return new DetailScreenBinding((CoordinatorLayout) rootView, headerText, subheaderText,
          captionText, contentLayout, constraintLayout, logoImage, nameText, codeText, sectionOne,
          sectionTwo, sectionThree, sectionFour, sectionFive, scrollView, binding___included_panel,
          photoImage, listView, gridView, historyList, emptyText, actionText, footerText,
          submitText, divider);
    }
    // Example: if grid_view is absent, id still holds R.id.grid_view, and getResourceName turns it
    // into a package:id/grid_view string that is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
