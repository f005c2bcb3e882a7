/*
 * Binds the sliding_constraint_layout layout, whose root is a SlidingConstraintLayout, to three
 * TextViews, two Guidelines and two included sections. The inflate overloads create the view and
 * pass it to bind; bind checks each ID in field order and wraps each include in its own nested
 * binding as soon as it is found, before looking at the next ID. A missing view throws a
 * NullPointerException naming the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingConstraintLayout;

public final class SlidingConstraintBinding implements ViewBinding {
    private final SlidingConstraintLayout root;

    public final TextView titleText;
    public final Guideline startGuideline;
    public final Guideline endGuideline;
    /**
     * Nested bindings, not raw views: firstSection wraps the firstSection include through
     * SectionBinding.bind, and toolbarSection wraps toolbarSection through ToolbarBinding.bind.
     */
    public final SectionBinding firstSection;
    public final ToolbarBinding toolbarSection;
    public final TextView subtitleText;
    public final TextView footerText;

    private SlidingConstraintBinding(@NonNull SlidingConstraintLayout root,
            @NonNull TextView titleText, @NonNull Guideline startGuideline,
            @NonNull Guideline endGuideline, @NonNull SectionBinding firstSection,
            @NonNull ToolbarBinding toolbarSection, @NonNull TextView subtitleText,
            @NonNull TextView footerText) {
        this.root = root;
        this.titleText = titleText;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.firstSection = firstSection;
        this.toolbarSection = toolbarSection;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public SlidingConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SlidingConstraintBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout attributes yield no layout params and the view is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlidingConstraintBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so inflate returns the new root; it is added to parent only
        // on request, and then parent must be non-null.
        View root = inflater.inflate(R.layout.sliding_constraint_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlidingConstraintBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.slidingTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Guidelines are bound like any other view, so a layout without them fails bind even
            // though they display nothing.
            id = R.id.startGuideline;
            Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            id = R.id.endGuideline;
            Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.firstSection;
            View firstSection = ViewBindings.findChildViewById(rootView, id);
            if (firstSection == null) {
                break missingId;
            }
            // The nested bind runs immediately, so any exception it throws escapes before
            // toolbarSection and the later IDs are checked.
            SectionBinding binding_firstSection = SectionBinding.bind(firstSection);

            id = R.id.toolbarSection;
            View toolbarSection = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSection == null) {
                break missingId;
            }
            // The toolbar include must have a Toolbar root, since ToolbarBinding.bind casts its
            // argument to Toolbar before its own lookups.
            ToolbarBinding binding_toolbarSection = ToolbarBinding.bind(toolbarSection);

            id = R.id.slidingSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.footerText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            return new SlidingConstraintBinding((SlidingConstraintLayout) rootView, titleText,
                    startGuideline, endGuideline, binding_firstSection, binding_toolbarSection,
                    subtitleText, footerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
