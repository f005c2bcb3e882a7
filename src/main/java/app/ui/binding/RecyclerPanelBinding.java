/*
 * Gives typed access to a panel whose root is a LinearLayout, holding a fragment container, an
 * icon, a list, a divider, three text views and an included footer. bind is the only factory: it
 * checks seven views and one include in field order, throws a NullPointerException naming the
 * first absent ID, and wraps the include in a LinearBinding before building the instance. The root
 * view itself is kept only in the private root field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;

public final class RecyclerPanelBinding implements ViewBinding {
    /**
     * Same object as the view passed to bind; the cast to LinearLayout in bind throws if the
     * layout root is of another type.
     */
    private final LinearLayout root;

    public final FragmentContainerView fragmentContainer;
    public final ImageView iconImage;
    public final RecyclerView itemList;
    public final View divider;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView captionText;
    /**
     * A nested binding for the footer include, not the include's View.
     */
    public final LinearBinding footerSection;

    private RecyclerPanelBinding(@NonNull LinearLayout root,
            @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView iconImage,
            @NonNull RecyclerView itemList, @NonNull View divider, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView captionText,
            @NonNull LinearBinding footerSection) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
        this.iconImage = iconImage;
        this.itemList = itemList;
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.footerSection = footerSection;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerPanelBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Field names and IDs differ here: fragmentContainer comes from
            // panelFragmentContainer, titleText from panelTitleText and subtitleText from
            // panelSubtitleText.
            id = R.id.panelFragmentContainer;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.itemList;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.panelTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.panelSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.captionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            // The footer is checked last, so a layout lacking both divider and footerSection
            // reports divider, since the break at the divider check leaves id set to R.id.divider.
            id = R.id.footerSection;
            View footerSection = ViewBindings.findChildViewById(rootView, id);
            if (footerSection == null) {
                break missingId;
            }
            // footerSection is wrapped only after its include is found. An exception from
            // LinearBinding.bind propagates before the outer binding exists.
            LinearBinding binding_footerSection = LinearBinding.bind(footerSection);

            // All eight view references are now non-null; the cast of rootView is the last step
            // that can fail.
            return new RecyclerPanelBinding((LinearLayout) rootView, fragmentContainer, iconImage,
                    itemList, divider, titleText, subtitleText, captionText, binding_footerSection);
        }
        // id holds the ID whose lookup returned null, which getResourceName turns into the text
        // shown in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
