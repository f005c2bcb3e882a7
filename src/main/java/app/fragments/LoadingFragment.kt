/*
 * Plays a loading animation, then lets LoadingViewModel choose the next screen and routes to it.
 * Setup reads three boolean arguments stored by Factory.create, sets the playback speed, attaches
 * an end listener and starts playback. The end of the animation calls handleAnimationEnd, and the
 * view model answers through one of five LiveData streams. Three of them swap a fragment into
 * R.id.container, and two start a new activity and finish the current one.
 */
package app.fragments

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.FrameLottieBinding
import com.galnenix.R
import com.onesignal.OneSignal
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.LoadingViewModel
import com.galnenix.views.activities.BaseActivity
import com.galnenix.views.activities.DashboardActivity
import com.galnenix.views.activities.EmailVerificationActivity

class LoadingFragment :
    BaseFragment<LoadingViewModel, FrameLottieBinding>() {
    override fun createViewModel(): LoadingViewModel {
        return ViewModelProvider(this)[LoadingViewModel::class.java]
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FrameLottieBinding {
        return FrameLottieBinding.inflate(inflater, container, false)
    }

    override fun observeViewModel() {
        // Each handler acts only when the emitted Boolean is true. The pairings do not follow the
        // names: for example, moveToWelcome goes to navigateIntro, which shows IntroFragment2.
        viewModel.moveToWelcome.observe(this) {
            navigateIntro(it)
        }
        viewModel.moveToIntro.observe(this) {
            navigateSplash(it)
        }
        viewModel.moveToSplash.observe(this) {
            navigateWelcome(it)
        }
        viewModel.moveToEmailVerification.observe(this) {
            navigateEmailVerification(it)
        }
        viewModel.moveToHome.observe(this) {
            navigateDashboard(it)
        }
    }

    override fun setupViews() {
        val attemptCount = ApplicationGlobal.attemptCount
        // A missing Bundle or key reads as false, so the default speed is 1.0f, and a slow loader
        // plays at 0.3f.
        val isSlowLoader: Boolean = arguments?.getBoolean("extra_slow_loader", false) == true
        if (isSlowLoader) {
            binding.animationView.speed = 0.3f
        } else {
            binding.animationView.speed = 1.0f
        }
        binding.animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                // With a duration scale of 0f, the handoff waits on a 3000 ms timer whose 100 ms
                // ticks do nothing; otherwise it runs at once.
                if (AppUtils.getAnimatorDurationScale(requireContext()) == 0f) {
                    object : CountDownTimer(3000, 100) {
                        override fun onTick(millisUntilFinished: Long) = Unit
                        override fun onFinish() {
                            viewModel.handleAnimationEnd()
                        }
                    }.start()
                } else {
                    viewModel.handleAnimationEnd()
                }
            }

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit

        })
        // Passes null when there are no arguments, because the value is read through a safe call
        // with no fallback. The listener is attached before this call and before playback starts,
        // so the end event always finds it in place.
        viewModel.initialize(arguments?.getBoolean("extra_skip_animation"))
        binding.animationView.playAnimation()
    }

    private fun navigateIntro(skipAnimation: Boolean) {
        if (skipAnimation) {
            openIntroTransition(skipAnimation = arguments?.getBoolean("extra_skip_animation") == true)
        }
    }

    private fun navigateSplash(skipAnimation: Boolean) {
        if (skipAnimation) {
            openSplashTransition(skipAnimation = arguments?.getBoolean("extra_skip_animation") == true)
        }
    }

    private fun navigateWelcome(skipAnimation: Boolean) {
        if (skipAnimation) {
            // The check_location trigger is set unless the fragment was created after a logout; a
            // missing key counts as not after a logout.
            if (arguments?.getBoolean("extra_from_logout") != true) {
                OneSignal.InAppMessages.addTrigger("check_location", "true")
            }
            openWelcomeTransition(skipAnimation = arguments?.getBoolean("extra_skip_animation") == true)
        }
    }

    private fun navigateEmailVerification(skipAnimation: Boolean) {
        if (skipAnimation) {
            openEmailVerification()
        }
    }

    private fun navigateDashboard(skipAnimation: Boolean) {
        if (skipAnimation) {
            openDashboard()
        }
    }

    /**
     * Shows SplashFragment2, replacing the content of the container with no back stack entry; the
     * enter animation is 0 when skipping and the fixed value otherwise.
     */
    private fun openWelcomeTransition(skipAnimation: Boolean) {
        (activity as? BaseActivity)?.doFragmentTransaction(
            containerId = R.id.container,
            fragment = SplashFragment2(),
            enterAnim = if (skipAnimation) 0 else 2130837553,
            add = false,
            addToBackStack = false
        )
    }

    private fun openIntroTransition(skipAnimation: Boolean) {
        (activity as? BaseActivity)?.doFragmentTransaction(
            containerId = R.id.container,
            fragment = IntroFragment2(),
            enterAnim = if (skipAnimation) 0 else 2130837553,
            add = false,
            addToBackStack = false
        )
    }

    private fun openDashboard() {
        // Starts DashboardActivity and finishes the host, so pressing back from the dashboard does
        // not return here.
        startActivity(
            Intent(
                activity,
                DashboardActivity::class.java
            )
        )
        activity?.finish()
    }

    private fun openEmailVerification() {
        startActivity(
            Intent(
                requireContext(),
                EmailVerificationActivity::class.java
            ).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        )
        // finishAffinity closes the host and the activities below it in this task that share its
        // affinity.
        activity?.finishAffinity()
    }

    private fun openSplashTransition(skipAnimation: Boolean) {
        (activity as? BaseActivity)?.doFragmentTransaction(
            containerId = R.id.container,
            fragment = IntroFragment.newInstance(
                arguments?.getBoolean("extra_skip_animation") ?: false,
                true,
                arguments?.getBoolean("extra_from_logout") ?: false
            ),
            enterAnim = if (skipAnimation) 0 else 2130837553,
            add = false,
            addToBackStack = false
        )
    }


    companion object Factory {
        /**
         * Stores all three flags in the arguments Bundle, so setupViews and the navigation
         * handlers can read them back, including after the system recreates the fragment.
         */
        fun create(skipAnimation: Boolean, slowLoader: Boolean, fromLogout: Boolean): LoadingFragment {
            return LoadingFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("extra_skip_animation", skipAnimation)
                    putBoolean("extra_slow_loader", slowLoader)
                    putBoolean("extra_from_logout", fromLogout)
                }
            }
        }
    }
}
