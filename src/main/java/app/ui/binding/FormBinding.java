/*
 * Binds the form layout, a SlidingConstraintLayout holding a title, five text inputs, an image,
 * two text views and an included bottom bar. bind looks up each child by id in order. The included
 * layout is first found as a plain View and then passed to BottomBarBinding.bind, so its field is
 * a nested binding rather than a view. Any absent id stops the lookups and is reported by name in
 * a NullPointerException; otherwise the private constructor stores all ten references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding given an XML layout resource.
 */
public final class FormBinding implements ViewBinding {
  @NonNull
  private final SlidingConstraintLayout root;

  /**
   * Filled from R.id.formTitle, not from an id named titleView.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final ImageView imageView;

  /**
   * A nested binding built from the view found under R.id.includedBinding, not the view itself.
   */
  @NonNull
  public final BottomBarBinding includedBinding;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView footerView;

  private FormBinding(@NonNull SlidingConstraintLayout root, @NonNull TextView titleView,
      @NonNull EditText nameInput, @NonNull EditText emailInput, @NonNull EditText passwordInput,
      @NonNull EditText phoneInput, @NonNull EditText codeInput, @NonNull ImageView imageView,
      @NonNull BottomBarBinding includedBinding, @NonNull TextView labelView,
      @NonNull TextView footerView) {
    this.root = root;
    this.titleView = titleView;
    this.nameInput = nameInput;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.phoneInput = phoneInput;
    this.codeInput = codeInput;
    this.imageView = imageView;
    this.includedBinding = includedBinding;
    this.labelView = labelView;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the returned view is the form's own root, which is what bind
    // casts to SlidingConstraintLayout.
    View root = inflater.inflate(R.layout.form, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.formTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.codeInput;
      EditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Only the presence of the included root is checked here; the views inside it are left to
      // BottomBarBinding.bind.
      id = R.id.includedBinding;
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      // Built before labelView and footerView are checked, so a nested binding can be created and
      // then dropped if either of those is absent.
      BottomBarBinding binding_includedBinding = BottomBarBinding.bind(includedBinding);

      id = R.id.labelView;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.footerView;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The root is cast only at this point, so a root of the wrong type is detected after every
      // lookup has succeeded.
      return new FormBinding((SlidingConstraintLayout) rootView, titleView, nameInput, emailInput,
          passwordInput, phoneInput, codeInput, imageView, binding_includedBinding, labelView,
          footerView);
    }
    // Names the first absent id in the order checked. For example, with nameInput and codeInput
    // both missing, only nameInput's id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
