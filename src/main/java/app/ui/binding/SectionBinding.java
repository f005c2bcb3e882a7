/*
 * Binds the catch card layout: bind looks up seven required children under a LinearLayout root,
 * and the root itself is exposed twice, as getRoot() and as shareView. An absent id throws and
 * names that id, so each field of a returned binding is non-null. It offers only bind, so the card
 * is bound from a view made elsewhere.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;

/**
 * The shared catch card (section). shareView is the root, the view drawn into the shared bitmap.
 */
public final class SectionBinding implements ViewBinding {
    private final LinearLayout root;

    /**
     * The same object as root, so drawing shareView draws the whole card with every child below
     * it.
     */
    public final LinearLayout shareView;
    public final ImageView catchImage;
    public final TextView speciesText;
    public final LinearLayout measurementsContainer;
    /**
     * lengthContainer and lengthText are separate lookups; the text is searched for across the
     * whole root, not inside the container.
     */
    public final LinearLayout lengthContainer;
    public final TextView lengthText;
    public final LinearLayout weightContainer;
    public final TextView weightText;

    private SectionBinding(@NonNull LinearLayout root, @NonNull ImageView catchImage,
            @NonNull TextView speciesText, @NonNull LinearLayout measurementsContainer,
            @NonNull LinearLayout lengthContainer, @NonNull TextView lengthText,
            @NonNull LinearLayout weightContainer, @NonNull TextView weightText) {
        this.root = root;
        this.shareView = root;
        this.catchImage = catchImage;
        this.speciesText = speciesText;
        this.measurementsContainer = measurementsContainer;
        this.lengthContainer = lengthContainer;
        this.lengthText = lengthText;
        this.weightContainer = weightContainer;
        this.weightText = weightText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SectionBinding bind(@NonNull View rootView) {
        int id;
        // Setting id before each lookup means a break leaves it naming the view that came back
        // null.
        missingId: {
            // Field names differ from ids: image_fish is catchImage and text_fish_name is
            // speciesText.
            id = R.id.image_fish;
            ImageView catchImage = ViewBindings.findChildViewById(rootView, id);
            if (catchImage == null) {
                break missingId;
            }

            id = R.id.text_fish_name;
            TextView speciesText = ViewBindings.findChildViewById(rootView, id);
            if (speciesText == null) {
                break missingId;
            }

            id = R.id.measurements_container;
            LinearLayout measurementsContainer = ViewBindings.findChildViewById(rootView, id);
            if (measurementsContainer == null) {
                break missingId;
            }

            id = R.id.length_container;
            LinearLayout lengthContainer = ViewBindings.findChildViewById(rootView, id);
            if (lengthContainer == null) {
                break missingId;
            }

            // Lookup order follows the constructor arguments, so the first absent id in this order
            // is the one reported.
            id = R.id.text_length;
            TextView lengthText = ViewBindings.findChildViewById(rootView, id);
            if (lengthText == null) {
                break missingId;
            }

            id = R.id.weight_container;
            LinearLayout weightContainer = ViewBindings.findChildViewById(rootView, id);
            if (weightContainer == null) {
                break missingId;
            }

            id = R.id.text_weight;
            TextView weightText = ViewBindings.findChildViewById(rootView, id);
            if (weightText == null) {
                break missingId;
            }

            // Throws ClassCastException if the section layout's root is not a LinearLayout.
            return new SectionBinding((LinearLayout) rootView, catchImage, speciesText,
                    measurementsContainer, lengthContainer, lengthText, weightContainer, weightText);
        }
        // Reached only through a break; getResourceName gives the full name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
