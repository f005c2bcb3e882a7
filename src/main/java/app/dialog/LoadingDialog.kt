/*
 * Non-cancellable dialog that shows only a looping Lottie progress animation, sized by the
 * size_spinner dimension and styled with LoadingDialogTheme. All setup happens in init, so a new
 * instance is ready to show.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.galnenix.R

class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogTheme) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.attributes?.gravity = Gravity.CENTER_HORIZONTAL

        setTitle(null)
        // With cancelling disabled, back presses and outside taps do not close it, so the caller
        // must dismiss it.
        setCancelable(false)
        setOnCancelListener(null)
        val layout: ViewGroup = FrameLayout(context)
        
        val size = context.resources.getDimensionPixelSize(R.dimen.size_spinner)
        val params = FrameLayout.LayoutParams(size, size)
        
        val lav = LottieAnimationView(context)
        lav.setAnimation(R.raw.image_material_progress_bar)
        // The INFINITE repeat keeps the spinner playing for as long as the dialog is shown.
        lav.repeatCount = LottieDrawable.INFINITE
        lav.playAnimation()
        lav.elevation = 10f

        layout.addView(lav, params)
        // Reuses the same size-by-size params for the container, so the content area matches the
        // animation's size.
        addContentView(layout, params)
    }
}
