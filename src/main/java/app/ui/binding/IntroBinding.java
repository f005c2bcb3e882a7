/*
 * Inflates or binds the intro layout, which needs a media3 PlayerView and a skip TextView under a
 * FrameLayout root; if either is absent, binding throws and names its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenix.R;

/**
 * The intro video screen: the player fills the root and the skip button sits over it.
 */
public final class IntroBinding implements ViewBinding {
    private final FrameLayout root;

    public final PlayerView playerView;
    public final TextView skipButton;

    private IntroBinding(@NonNull FrameLayout root, @NonNull PlayerView playerView,
            @NonNull TextView skipButton) {
        this.root = root;
        this.playerView = playerView;
        this.skipButton = skipButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static IntroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, then added by hand if asked; attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IntroBinding bind(@NonNull View rootView) {
        int id;
        // On a break, id holds the lookup that came back null, checking player_view first and then
        // skip_button.
        missingId: {
            id = R.id.player_view;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.skip_button;
            TextView skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }

            // Casting fails with ClassCastException if the layout's root is not a FrameLayout.
            return new IntroBinding((FrameLayout) rootView, playerView, skipButton);
        }
        // Resolves the failing id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
