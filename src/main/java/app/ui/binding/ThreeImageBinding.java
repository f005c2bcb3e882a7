/*
 * Binds a ConstraintLayout root holding three ImageViews; bind looks them up in order, throws on
 * the first missing one, and reuses the root as container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;

public final class ThreeImageBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final ImageView imageOne;
    public final ImageView imageTwo;
    public final ImageView imageThree;
    /**
     * The root itself, assigned from rootView; container and getRoot return the same object.
     */
    public final ConstraintLayout container;

    private ThreeImageBinding(@NonNull ConstraintLayout root, @NonNull ImageView imageOne,
            @NonNull ImageView imageTwo, @NonNull ImageView imageThree,
            @NonNull ConstraintLayout container) {
        this.root = root;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ThreeImageBinding bind(@NonNull View rootView) {
        // id outlives the labeled block so the throw below can name whichever lookup failed.
        int id;
        missingId: {
            // Checked in order one, two, three: if imageTwo and imageThree are both absent, id is
            // R.id.imageTwo at the break and imageThree is never looked up.
            id = R.id.imageOne;
            ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.imageTwo;
            ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.imageThree;
            ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            // Cast after the lookups; a root of another type passes them and fails here with
            // ClassCastException.
            ConstraintLayout container = (ConstraintLayout) rootView;

            return new ThreeImageBinding((ConstraintLayout) rootView, imageOne, imageTwo,
                    imageThree, container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
