/*
 * Binds an already-inflated matches sheet and offers only bind: four required children are looked
 * up in order under a LinearLayout root, with the empty state wrapped in IconRowBinding.
 * FragmentPhotoDetectionBinding calls this on its matches subtree, so an id absent here surfaces
 * while the photo screen is being bound.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;

/**
 * The bottom sheet of matches (matches_sheet): title, more button, the list, and the empty state
 * shown when nothing matched.
 */
public final class MatchesSheetBinding implements ViewBinding {
    private final LinearLayout root;

    public final TextView matchesTitle;
    public final ImageView moreButton;
    public final RecyclerView matchesList;
    /**
     * A nested binding, not a view; reach the empty state's root and children through it.
     */
    public final IconRowBinding emptyState;

    private MatchesSheetBinding(@NonNull LinearLayout root, @NonNull TextView matchesTitle,
            @NonNull ImageView moreButton, @NonNull RecyclerView matchesList,
            @NonNull IconRowBinding emptyState) {
        this.root = root;
        this.matchesTitle = matchesTitle;
        this.moreButton = moreButton;
        this.matchesList = matchesList;
        this.emptyState = emptyState;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MatchesSheetBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id naming the first child that came back null.
        missingId: {
            id = R.id.matches_title;
            TextView matchesTitle = ViewBindings.findChildViewById(rootView, id);
            if (matchesTitle == null) {
                break missingId;
            }

            id = R.id.more_button;
            ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.matches_list;
            RecyclerView matchesList = ViewBindings.findChildViewById(rootView, id);
            if (matchesList == null) {
                break missingId;
            }

            id = R.id.empty_state;
            View emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }
            // empty_state is also an id in LicenseListBinding; each lookup stays within its own
            // root's subtree.
            IconRowBinding bindingEmptyState = IconRowBinding.bind(emptyState);

            // Throws ClassCastException if the sheet's root is not a LinearLayout.
            return new MatchesSheetBinding((LinearLayout) rootView, matchesTitle, moreButton,
                    matchesList, bindingEmptyState);
        }
        // Reached only by a break; the message carries the full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
