/*
 * Binds the photo screen's view tree: inflate builds it from fragment_photo_detection, then bind
 * looks up seven required children in a fixed order and hands the header and matches subtrees to
 * their own bindings. The first lookup that finds nothing stops binding and throws with that
 * view's resource name. A layout change that drops or renames any of these ids therefore fails at
 * bind time rather than on first use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.scan.search.BottomSheetScrimView;

/**
 * The photo screen (fragment_photo_detection): the picked photo under a scrim, a header bar, the
 * camera button (R.id.hint) and the bottom sheet of matches (R.id.matches).
 */
public final class FragmentPhotoDetectionBinding implements ViewBinding {
    private final CoordinatorLayout root;

    public final ImageView previewImage;
    public final ImageView placeholder;
    public final View loadingView;
    public final BottomSheetScrimView bottomSheetScrim;
    public final PhotoHeaderBinding header;
    /**
     * Holds the view with id hint; the field name and the id differ.
     */
    public final TextView actionButton;
    public final MatchesSheetBinding matchesSheet;

    private FragmentPhotoDetectionBinding(@NonNull CoordinatorLayout root,
            @NonNull ImageView previewImage, @NonNull ImageView placeholder, @NonNull View loadingView,
            @NonNull BottomSheetScrimView bottomSheetScrim, @NonNull PhotoHeaderBinding header,
            @NonNull TextView actionButton, @NonNull MatchesSheetBinding matchesSheet) {
        this.root = root;
        this.previewImage = previewImage;
        this.placeholder = placeholder;
        this.loadingView = loadingView;
        this.bottomSheetScrim = bottomSheetScrim;
        this.header = header;
        this.actionButton = actionButton;
        this.matchesSheet = matchesSheet;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentPhotoDetectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still takes layout params from parent, and adding
        // the view afterwards avoids attaching it twice.
        View root = inflater.inflate(R.layout.fragment_photo_detection, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhotoDetectionBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so on a break id still names the view that came
        // back null.
        missingId: {
            id = R.id.preview_image;
            ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.placeholder;
            ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
            if (placeholder == null) {
                break missingId;
            }

            id = R.id.loading_view;
            View loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_scrim_view;
            BottomSheetScrimView bottomSheetScrim = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetScrim == null) {
                break missingId;
            }

            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // The header's own bind runs at once, so a missing buttonAdd inside it throws from
            // PhotoHeaderBinding before hint and matches are checked.
            PhotoHeaderBinding bindingHeader = PhotoHeaderBinding.bind(header);

            id = R.id.hint;
            TextView actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.matches;
            View matches = ViewBindings.findChildViewById(rootView, id);
            if (matches == null) {
                break missingId;
            }
            // MatchesSheetBinding.bind checks its four children now, and passes its empty state on
            // to IconRowBinding.bind.
            MatchesSheetBinding bindingMatches = MatchesSheetBinding.bind(matches);

            // The cast assumes the inflated root is a CoordinatorLayout; any other root type
            // throws ClassCastException.
            return new FragmentPhotoDetectionBinding((CoordinatorLayout) rootView, previewImage,
                    placeholder, loadingView, bottomSheetScrim, bindingHeader, actionButton,
                    bindingMatches);
        }
        // Reached only through a break; getResourceName turns the failing id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
