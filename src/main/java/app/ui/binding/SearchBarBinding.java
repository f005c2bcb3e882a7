/*
 * Wraps a view whose root is a LinearLayout without any view lookups, so the root and container
 * fields refer to the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SearchBarBinding implements ViewBinding {
    private final LinearLayout root;

    public final LinearLayout container;

    private SearchBarBinding(@NonNull LinearLayout root, @NonNull LinearLayout container) {
        this.root = root;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        // Null is rejected up front with a message naming rootView; a non-null view of another
        // type fails at the cast instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        LinearLayout container = (LinearLayout) rootView;

        return new SearchBarBinding((LinearLayout) rootView, container);
     }
}
