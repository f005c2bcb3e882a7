/*
 * Shows an empty frame while OneSignal in-app messages run the intro. Setting up the view
 * registers a click listener and sets the check_location trigger. An in-app click with action id
 * skip replaces this fragment with SplashFragment2. The listener is removed when the view is
 * destroyed.
 */
package app.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.FrameLayoutBinding
import com.galnenix.R
import com.onesignal.OneSignal
import com.onesignal.inAppMessages.IInAppMessageClickEvent
import com.onesignal.inAppMessages.IInAppMessageClickListener
import com.galnenix.viewmodels.IntroViewModel
import com.galnenix.views.activities.BaseActivity

class IntroFragment2 :
    BaseFragment<IntroViewModel, FrameLayoutBinding>() {
    override fun createViewModel(): IntroViewModel {
        return ViewModelProvider(this)[IntroViewModel::class.java]
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FrameLayoutBinding {
        return FrameLayoutBinding.inflate(inflater, container, false)
    }

    override fun observeViewModel() = Unit

    private val skipClickListener = object : IInAppMessageClickListener {
        override fun onClick(event: IInAppMessageClickEvent) {
            // Other action ids are ignored, and missing arguments count as not skipping the
            // animation.
            if (event.result.actionId == "skip") {
                showNextScreen(arguments?.getBoolean("extra_skip_animation") == true)
            }
        }
    }

    override fun setupViews() {
        OneSignal.InAppMessages
            .addClickListener(skipClickListener)
        OneSignal.InAppMessages.addTrigger("check_location", "true")
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView, so later message clicks no longer reach this
        // fragment's showNextScreen.
        OneSignal.InAppMessages.removeClickListener(skipClickListener)
        super.onDestroyView()
    }

    /**
     * Does nothing if the host is not a BaseActivity. The enter animation is 0 when skipping and
     * the fixed value otherwise, and the new fragment replaces this one with no back stack entry.
     */
    private fun showNextScreen(skipAnimation: Boolean) {
        (activity as? BaseActivity)?.doFragmentTransaction(
            containerId = R.id.container,
            fragment = SplashFragment2(),
            enterAnim = if (skipAnimation) 0 else 2130837553,
            add = false,
            addToBackStack = false
        )
    }
}
