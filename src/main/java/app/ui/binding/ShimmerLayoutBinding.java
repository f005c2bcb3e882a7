/*
 * Binds a ConstraintLayout whose views include four ShimmerFrameLayout placeholders, a Space and
 * an inner ConstraintLayout. bind looks up the six view IDs in order, throws on the first missing
 * one, and then reuses the root as container, so getRoot and container return the same object.
 * There is no inflate method; the caller must supply an already inflated view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.galnenix.R;

public final class ShimmerLayoutBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final ShimmerFrameLayout shimmerFirst;
    public final ShimmerFrameLayout shimmerSecond;
    public final ShimmerFrameLayout shimmerThird;
    public final ShimmerFrameLayout shimmerFourth;
    public final Space spacer;
    /**
     * An inner layout found by the contentLayout ID; it is distinct from container, which is the
     * root.
     */
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout container;

    private ShimmerLayoutBinding(@NonNull ConstraintLayout root, @NonNull ShimmerFrameLayout shimmerFirst, @NonNull ShimmerFrameLayout shimmerSecond, @NonNull ShimmerFrameLayout shimmerThird, @NonNull ShimmerFrameLayout shimmerFourth, @NonNull Space spacer, @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout container) {
        this.root = root;
        this.shimmerFirst = shimmerFirst;
        this.shimmerSecond = shimmerSecond;
        this.shimmerThird = shimmerThird;
        this.shimmerFourth = shimmerFourth;
        this.spacer = spacer;
        this.contentLayout = contentLayout;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ShimmerLayoutBinding bind(@NonNull View rootView) {
        // id records the ID being looked up, so a break leaves the failing ID behind for the
        // message.
        int id;
        missingId: {
            // The four shimmer views are checked first and in numeric order, so, for example, a
            // layout missing both shimmerThird and spacer reports shimmerThird.
            id = R.id.shimmerFirst;
            ShimmerFrameLayout shimmerFirst = ViewBindings.findChildViewById(rootView, id);
            if (shimmerFirst == null) {
                break missingId;
            }

            id = R.id.shimmerSecond;
            ShimmerFrameLayout shimmerSecond = ViewBindings.findChildViewById(rootView, id);
            if (shimmerSecond == null) {
                break missingId;
            }

            id = R.id.shimmerThird;
            ShimmerFrameLayout shimmerThird = ViewBindings.findChildViewById(rootView, id);
            if (shimmerThird == null) {
                break missingId;
            }

            id = R.id.shimmerFourth;
            ShimmerFrameLayout shimmerFourth = ViewBindings.findChildViewById(rootView, id);
            if (shimmerFourth == null) {
                break missingId;
            }

            id = R.id.spacer;
            Space spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // Cast only after the six lookups pass, so a root of another type throws
            // ClassCastException rather than the missing-view exception.
            ConstraintLayout container = (ConstraintLayout) rootView;

            return new ShimmerLayoutBinding((ConstraintLayout) rootView, shimmerFirst, shimmerSecond,
                shimmerThird, shimmerFourth, spacer, contentLayout, container);
        }
        // Reached only through a break; a successful bind has already returned above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
