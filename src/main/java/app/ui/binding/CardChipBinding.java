/*
 * Holds typed references to the views of a card layout whose root is a FrameLayout, so callers
 * reach each view through a field instead of calling findViewById. bind is the only way to obtain
 * an instance: it looks up eighteen view IDs in a fixed order, stops at the first one that is
 * missing and throws, and otherwise passes every view to the private constructor. Several fields
 * take their view from an ID with a different name, such as icon from cardIcon and titleText from
 * cardTitleText, so search the layout by ID rather than by field name. The instance only stores
 * references and never inflates or changes views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

public final class CardChipBinding implements ViewBinding {
    /**
     * The view passed to bind, kept private and exposed through getRoot; it is the same object as
     * rootView, cast to FrameLayout.
     */
    private final FrameLayout root;

    public final ConstraintLayout contentLayout;
    public final Chip chip;
    public final ImageView icon;
    public final View overlay;
    public final ImageView imageLeft;
    public final ImageView imageRight;
    public final ProgressBar progressBar;
    public final Space spacer;
    public final ConstraintLayout bottomLayout;
    public final SwitchCompat toggleSwitch;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView valueText;
    public final TextView statusText;
    public final TextView hintText;
    /**
     * cardView is a view found by the cardView ID, not the root; the root is always the
     * FrameLayout returned by getRoot.
     */
    public final MaterialCardView cardView;
    public final View footerDivider;

    /**
     * Private so that an instance exists only after bind has confirmed that every view is present;
     * it just stores the arguments.
     */
    private CardChipBinding(@NonNull FrameLayout root, @NonNull ConstraintLayout contentLayout,
            @NonNull Chip chip, @NonNull ImageView icon, @NonNull View overlay,
            @NonNull ImageView imageLeft, @NonNull ImageView imageRight,
            @NonNull ProgressBar progressBar, @NonNull Space spacer,
            @NonNull ConstraintLayout bottomLayout, @NonNull SwitchCompat toggleSwitch,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView detailText, @NonNull TextView valueText,
            @NonNull TextView statusText, @NonNull TextView hintText,
            @NonNull MaterialCardView cardView, @NonNull View footerDivider) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.chip = chip;
        this.icon = icon;
        this.overlay = overlay;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.progressBar = progressBar;
        this.spacer = spacer;
        this.bottomLayout = bottomLayout;
        this.toggleSwitch = toggleSwitch;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.valueText = valueText;
        this.statusText = statusText;
        this.hintText = hintText;
        this.cardView = cardView;
        this.footerDivider = footerDivider;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static CardChipBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that, after a break, it still holds the ID
        // that failed and can be turned into a name for the message.
        int id;
        // Each lookup sets id first, then breaks out of this block if the view is absent; the
        // breaks skip the return and land at the throw below. The checks run in field order, so
        // only the first missing view is reported: if chip is found but cardIcon is not, id still
        // equals R.id.cardIcon at the break and the checks from overlay onward never run.
        missingId: {
            id = R.id.cardContentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.chip;
            Chip chip = ViewBindings.findChildViewById(rootView, id);
            if (chip == null) {
                break missingId;
            }

            id = R.id.cardIcon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.overlay;
            View overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = R.id.imageLeft;
            ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
            if (imageLeft == null) {
                break missingId;
            }

            id = R.id.imageRight;
            ImageView imageRight = ViewBindings.findChildViewById(rootView, id);
            if (imageRight == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.spacer;
            Space spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = R.id.bottomLayout;
            ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.toggleSwitch;
            SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
            if (toggleSwitch == null) {
                break missingId;
            }

            id = R.id.cardTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.cardSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.detailText;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.hintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.cardView;
            MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.footerDivider;
            View footerDivider = ViewBindings.findChildViewById(rootView, id);
            if (footerDivider == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups returned non-null. The cast of rootView
            // happens here, after the lookups, so a root of another type throws ClassCastException
            // only once every view has been found.
            return new CardChipBinding((FrameLayout) rootView, contentLayout, chip, icon, overlay,
                    imageLeft, imageRight, progressBar, spacer, bottomLayout, toggleSwitch,
                    titleText, subtitleText, detailText, valueText, statusText, hintText, cardView,
                    footerDivider);
        }
        // getResourceName turns the integer ID into a name of the form package:id/entry; it throws
        // Resources.NotFoundException instead if the ID cannot be resolved.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException carrying the resource name, rather than a null field, signals
        // that the layout and this binding disagree.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
