/*
 * Wraps the content_panel layout, whose root is a ConstraintLayout, in typed fields and offers
 * three entry points: the two inflate overloads create the views and then call bind, while bind
 * alone attaches to a view that already exists. bind looks up each ID in field order, throws on
 * the first missing one, and treats headerRow as an included layout whose view is handed to
 * LinearBinding.bind. container is not looked up at all; it is the root itself, so container and
 * getRoot return one object. Every field is final and set once by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;
import com.galnenix.views.custom.SegmentedControl;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds the content_panel layout as nineteen views. headerRow is exposed as a nested LinearBinding
 * rather than a raw View.
 */
public final class ContentPanelBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final FloatingActionButton fab;
    public final ImageView icon;
    public final LinearLayout firstPanel;
    public final LinearLayout secondPanel;
    public final LinearLayout thirdPanel;
    public final LinearLayout fourthPanel;
    public final FragmentContainerView fragmentContainer;
    /**
     * Same object as root; assigned from rootView, not from a view ID.
     */
    public final ConstraintLayout container;
    public final RecyclerView primaryList;
    public final RecyclerView secondaryList;
    public final SegmentedControl segmentedControl;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView valueOne;
    public final TextView valueTwo;
    public final TextView valueThree;
    public final TextView valueFour;
    public final TextView valueFive;
    /**
     * Holds the nested binding built by LinearBinding.bind from the view with ID headerRow, not
     * that view itself.
     */
    public final LinearBinding headerRow;

    /**
     * Only bind calls this, after every argument has been found; it does no checks of its own.
     */
    private ContentPanelBinding(@NonNull ConstraintLayout root, @NonNull FloatingActionButton fab, @NonNull ImageView icon, @NonNull LinearLayout firstPanel, @NonNull LinearLayout secondPanel, @NonNull LinearLayout thirdPanel, @NonNull LinearLayout fourthPanel, @NonNull FragmentContainerView fragmentContainer, @NonNull ConstraintLayout container, @NonNull RecyclerView primaryList, @NonNull RecyclerView secondaryList, @NonNull SegmentedControl segmentedControl, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView valueOne, @NonNull TextView valueTwo, @NonNull TextView valueThree, @NonNull TextView valueFour, @NonNull TextView valueFive, @NonNull LinearBinding headerRow) {
        this.root = root;
        this.fab = fab;
        this.icon = icon;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.thirdPanel = thirdPanel;
        this.fourthPanel = fourthPanel;
        this.fragmentContainer = fragmentContainer;
        this.container = container;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.segmentedControl = segmentedControl;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.valueFive = valueFive;
        this.headerRow = headerRow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root element's layout attributes are not turned into layout
     * params and the view is attached nowhere; the caller must add it to a hierarchy itself.
     */
    @NonNull
    public static ContentPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the inflated root rather than
        // parent; parent is still used to build the root's layout params. Attaching is then done
        // by hand, so bind receives the layout's own root in both cases.
        View root = inflater.inflate(R.layout.content_panel, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentPanelBinding bind(@NonNull View rootView) {
        // id keeps the last ID tried so the code after the labeled block can name the missing
        // view.
        int id;
        // Each failed lookup breaks to the throw below with id still set; the checks stop at the
        // first missing view.
        missingId: {
            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.firstPanel;
            LinearLayout firstPanel = ViewBindings.findChildViewById(rootView, id);
            if (firstPanel == null) {
                break missingId;
            }

            id = R.id.secondPanel;
            LinearLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
            if (secondPanel == null) {
                break missingId;
            }

            id = R.id.thirdPanel;
            LinearLayout thirdPanel = ViewBindings.findChildViewById(rootView, id);
            if (thirdPanel == null) {
                break missingId;
            }

            id = R.id.fourthPanel;
            LinearLayout fourthPanel = ViewBindings.findChildViewById(rootView, id);
            if (fourthPanel == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The root is cast here, between the fragmentContainer and primaryList lookups: a root
            // that is not a ConstraintLayout throws ClassCastException after the first seven views
            // are found but before the rest are checked.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.primaryList;
            RecyclerView primaryList = ViewBindings.findChildViewById(rootView, id);
            if (primaryList == null) {
                break missingId;
            }

            id = R.id.secondaryList;
            RecyclerView secondaryList = ViewBindings.findChildViewById(rootView, id);
            if (secondaryList == null) {
                break missingId;
            }

            id = R.id.segmentedControl;
            SegmentedControl segmentedControl = ViewBindings.findChildViewById(rootView, id);
            if (segmentedControl == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.valueOne;
            TextView valueOne = ViewBindings.findChildViewById(rootView, id);
            if (valueOne == null) {
                break missingId;
            }

            id = R.id.valueTwo;
            TextView valueTwo = ViewBindings.findChildViewById(rootView, id);
            if (valueTwo == null) {
                break missingId;
            }

            id = R.id.valueThree;
            TextView valueThree = ViewBindings.findChildViewById(rootView, id);
            if (valueThree == null) {
                break missingId;
            }

            id = R.id.valueFour;
            TextView valueFour = ViewBindings.findChildViewById(rootView, id);
            if (valueFour == null) {
                break missingId;
            }

            id = R.id.valueFive;
            TextView valueFive = ViewBindings.findChildViewById(rootView, id);
            if (valueFive == null) {
                break missingId;
            }

            id = R.id.headerRow;
            // headerRow is found as a plain View and only then passed to LinearBinding.bind, so a
            // missing include is reported here with its own ID.
            View headerRow = ViewBindings.findChildViewById(rootView, id);
            if (headerRow == null) {
                break missingId;
            }
            // Any exception from LinearBinding.bind propagates out of this method unchanged; it is
            // not caught or turned into a missing-ID message.
            LinearBinding binding_headerRow = LinearBinding.bind(headerRow);

            // rootView is cast a second time here; it is the same object already held in
            // container.
            return new ContentPanelBinding((ConstraintLayout) rootView, fab, icon, firstPanel,
                secondPanel, thirdPanel, fourthPanel, fragmentContainer, container, primaryList,
                secondaryList, segmentedControl, titleText, subtitleText, valueOne, valueTwo, valueThree,
                valueFour, valueFive, binding_headerRow);
        }
        // For example, if valueThree is missing, id equals R.id.valueThree here and the message
        // ends with a resource name of the form package:id/valueThree.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception type is NullPointerException even though nothing was dereferenced, so
        // callers catching other exception types will not see it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
