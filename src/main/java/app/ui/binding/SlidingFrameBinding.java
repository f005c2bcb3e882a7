/*
 * Wraps the sliding_frame_layout layout, whose root is a SlidingFrameLayout with no required
 * views, so root and container hold the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galnenix.R;
import com.galnenix.views.custom.SlidingFrameLayout;

public final class SlidingFrameBinding implements ViewBinding {
    private final SlidingFrameLayout root;

    public final SlidingFrameLayout container;

    private SlidingFrameBinding(@NonNull SlidingFrameLayout root, @NonNull SlidingFrameLayout container) {
        this.root = root;
        this.container = container;
    }

    @Override
    @NonNull
    public SlidingFrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static SlidingFrameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, leaving the caller to place the
        // returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlidingFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false returns the new root itself; parent, when given, only shapes
        // its layout params until addView runs.
        View root = inflater.inflate(R.layout.sliding_frame_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlidingFrameBinding bind(@NonNull View rootView) {
        // A null view fails here with a NullPointerException naming rootView, before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        SlidingFrameLayout container = (SlidingFrameLayout) rootView;

        return new SlidingFrameBinding((SlidingFrameLayout) rootView, container);
     }
}
