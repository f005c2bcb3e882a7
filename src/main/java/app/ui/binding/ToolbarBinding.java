/*
 * Binds a layout whose root is a Toolbar to three TextViews and exposes them under twelve public
 * fields, several of which are aliases. bind casts the root to Toolbar first, then looks up three
 * IDs in order and throws on the first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;

public final class ToolbarBinding implements ViewBinding {
    private final Toolbar root;

    public final Toolbar container;
    public final TextView titleText;
    public final TextView titleLabel;
    public final TextView subtitleText;
    public final TextView secondaryButton;
    public final TextView backButton;
    public final TextView closeButton;
    public final TextView actionText;
    public final TextView addButton;
    public final TextView primaryButton;
    public final TextView actionButton;
    public final TextView retryButton;

    /**
     * Takes five views but fills twelve public fields plus root: titleLabel refers to titleText;
     * secondaryButton, backButton and closeButton refer to subtitleText; addButton, primaryButton,
     * actionButton and retryButton refer to actionText; container and root are the same Toolbar. A
     * change through any alias, such as setting text on backButton, shows on subtitleText.
     */
    private ToolbarBinding(@NonNull Toolbar root, @NonNull Toolbar container, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView actionText) {
        this.root = root;
        this.container = container;
        this.titleText = titleText;
        this.titleLabel = this.titleText;
        this.subtitleText = subtitleText;
        this.secondaryButton = this.subtitleText;
        this.backButton = this.subtitleText;
        this.closeButton = this.subtitleText;
        this.actionText = actionText;
        this.addButton = this.actionText;
        this.primaryButton = this.actionText;
        this.actionButton = this.actionText;
        this.retryButton = this.actionText;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a non-Toolbar root throws ClassCastException even
        // when all three IDs exist.
        Toolbar container = (Toolbar) rootView;

        int id;
        missingId: {
            id = R.id.toolbarTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.toolbarSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.actionText;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            // rootView is cast again here; it is the same object already held by container.
            return new ToolbarBinding((Toolbar) rootView, container, titleText, subtitleText, actionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
