/*
 * Binds the header bar by finding its single required TextView under a LinearLayout root. With
 * only one lookup there is no labeled block, and if the view is absent binding throws at once.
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
 * The bar over the photo (photo_header). headerButton carries R.id.buttonAdd, the id the
 * screen's click handler answers with picking another image.
 */
public final class PhotoHeaderBinding implements ViewBinding {
    private final LinearLayout root;

    public final TextView headerButton;

    private PhotoHeaderBinding(@NonNull LinearLayout root, @NonNull TextView headerButton) {
        this.root = root;
        this.headerButton = headerButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PhotoHeaderBinding bind(@NonNull View rootView) {
        // The id is buttonAdd while the field is headerButton; search the code by either name.
        int id = R.id.buttonAdd;
        TextView headerButton = ViewBindings.findChildViewById(rootView, id);
        if (headerButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Throws ClassCastException if the header's root is not a LinearLayout.
        return new PhotoHeaderBinding((LinearLayout) rootView, headerButton);
    }
}
