package com.galnenix.views.activities

import android.os.Bundle
import com.galnenix.R
import app.ui.binding.SlidingFrameBinding
import app.fragments.EmailVerificationFragment

/**
 * A dedicated activity container to host the [EmailVerificationFragment].
 *
 * This activity binds a simple sliding layout and displays the verification UI
 * using the shared [doFragmentTransaction] transaction logic.
 */
class EmailVerificationActivity : BaseActivity() {

    lateinit var binding: SlidingFrameBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SlidingFrameBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        // Load the EmailVerificationFragment as the main content
        doFragmentTransaction(containerId = R.id.window, fragment = EmailVerificationFragment(), add = false, addToBackStack = false)
    }
}
