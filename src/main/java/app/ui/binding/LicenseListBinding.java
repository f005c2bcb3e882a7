/*
 * Binds the licence list layout: bind checks eight required children in order and wraps three of
 * them in nested bindings (ToolbarBinding for the header, IconRowBinding for the empty state,
 * LinearContainerBinding for the loading state). The first absent id ends binding with an
 * exception naming it, so every field of a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;

/**
 * The licence list: a toolbar header, the grid/list toggle with the count, the refreshable list
 * with its empty and loading states over it, and the upgrade button.
 */
public final class LicenseListBinding implements ViewBinding {
    private final LinearLayout root;

    public final ToolbarBinding header;
    public final TextView licenseCountText;
    public final RadioGroup layoutToggle;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;
    /**
     * emptyState and loadingState are nested bindings over their subtrees, not bare views; reach
     * their root and children through them.
     */
    public final IconRowBinding emptyState;
    public final LinearContainerBinding loadingState;
    public final TextView upgradeButton;

    private LicenseListBinding(@NonNull LinearLayout root, @NonNull ToolbarBinding header,
            @NonNull TextView licenseCountText, @NonNull RadioGroup layoutToggle,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView,
            @NonNull IconRowBinding emptyState, @NonNull LinearContainerBinding loadingState,
            @NonNull TextView upgradeButton) {
        this.root = root;
        this.header = header;
        this.licenseCountText = licenseCountText;
        this.layoutToggle = layoutToggle;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.emptyState = emptyState;
        this.loadingState = loadingState;
        this.upgradeButton = upgradeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LicenseListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so layout params still come from parent; attachToParent true then
        // requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.license_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LicenseListBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it naming the view that came back null.
        missingId: {
            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // ToolbarBinding.bind runs immediately on the header subtree, before
            // license_count_text is looked up.
            ToolbarBinding bindingHeader = ToolbarBinding.bind(header);

            id = R.id.license_count_text;
            TextView licenseCountText = ViewBindings.findChildViewById(rootView, id);
            if (licenseCountText == null) {
                break missingId;
            }

            id = R.id.layout_toggle;
            RadioGroup layoutToggle = ViewBindings.findChildViewById(rootView, id);
            if (layoutToggle == null) {
                break missingId;
            }

            // swipe_refresh and recycler_view are each looked up from the root, not one through
            // the other.
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.empty_state;
            // Found as a plain View; its typed access comes from the nested binding made next.
            View emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }
            // Wraps the found empty_state subtree at once, so any checks IconRowBinding makes run
            // before loading_state is looked up.
            IconRowBinding bindingEmptyState = IconRowBinding.bind(emptyState);

            id = R.id.loading_state;
            View loadingState = ViewBindings.findChildViewById(rootView, id);
            if (loadingState == null) {
                break missingId;
            }
            LinearContainerBinding bindingLoadingState = LinearContainerBinding.bind(loadingState);

            id = R.id.upgrade_button;
            TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
            if (upgradeButton == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; a different root type in license_list throws
            // ClassCastException here.
            return new LicenseListBinding((LinearLayout) rootView, bindingHeader, licenseCountText,
                    layoutToggle, swipeRefresh, recyclerView, bindingEmptyState, bindingLoadingState,
                    upgradeButton);
        }
        // Reached only by a break; turns the failing id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
