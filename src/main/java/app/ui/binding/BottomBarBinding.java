/*
 * Offers only bind, so the bar is bound from a view inflated elsewhere: two required TextViews are
 * found under a LinearLayout root, and each is stored under several public fields. Since those
 * fields share objects, a change made through one name shows through all the others.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;

/**
 * The bar of two buttons included by several screens (bottom_bar). The screens name the buttons
 * differently: actionButton, topButton and primaryButton are the primary one; secondaryButton,
 * bottomButton, skipButton and backButton the secondary one; barBackground is the root.
 */
public final class BottomBarBinding implements ViewBinding {
    private final LinearLayout root;

    public final LinearLayout barBackground;
    public final TextView actionButton;
    public final TextView topButton;
    public final TextView primaryButton;
    public final TextView secondaryButton;
    public final TextView bottomButton;
    public final TextView skipButton;
    public final TextView backButton;

    private BottomBarBinding(@NonNull LinearLayout root, @NonNull TextView actionButton,
            @NonNull TextView secondaryButton) {
        this.root = root;
        // barBackground is the root itself, so styling it styles the whole bar.
        this.barBackground = root;
        this.actionButton = actionButton;
        this.topButton = actionButton;
        this.primaryButton = actionButton;
        this.secondaryButton = secondaryButton;
        this.bottomButton = secondaryButton;
        this.skipButton = secondaryButton;
        this.backButton = secondaryButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BottomBarBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id naming the lookup that came back null, checking primary_button before
        // secondary_button.
        missingId: {
            id = R.id.primary_button;
            TextView actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.secondary_button;
            TextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            // Throws ClassCastException if the bar's root is not a LinearLayout.
            return new BottomBarBinding((LinearLayout) rootView, actionButton, secondaryButton);
        }
        // Resolves the failing id to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
