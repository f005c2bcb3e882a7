/*
 * Shows a shareable card for one catch passed in the intent, with its image, species and optional
 * length and weight. initViews hands the parcelable to ShareCatchViewModel and wires the toolbar
 * buttons and the tap handlers. afterViewsReady observes catchDetails to fill the card and
 * observes shareEvent to react to share results. Tapping the title renders the card view to a
 * bitmap for the view model, which answers through shareEvent with a URI for the share sheet or
 * null for an error snackbar.
 */
package com.galnenix.views.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.drawToBitmap
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.galnenix.R
import com.galnenix.repository.models.measurement.ModelMeasurement
import com.galnenix.repository.models.measurement.UnitLength
import com.galnenix.repository.models.measurement.UnitWeight
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.viewmodels.ShareCatchViewModel
import app.ui.binding.SlidingConstraintBinding

class ShareCatchActivity : BindingActivity<SlidingConstraintBinding, ShareCatchViewModel>() {

    override fun afterViewsReady() {
        // Runs again on every new catchDetails value, so visibility is set explicitly in both
        // branches each time.
        viewModel.catchDetails.observe(this) { item ->
            // Set catch image and species name
            Glide.with(this@ShareCatchActivity)
                .load(item.catchImageUrl)
                .fitCenter()
                .into(binding.firstSection.catchImage)
            binding.firstSection.speciesText.text = item.speciesName

            if (item.length == null) {
                binding.firstSection.lengthContainer.visibility = View.GONE
            } else {
                binding.firstSection.lengthContainer.visibility = View.VISIBLE
                // Length is given to the measurement model as a base value in inches, and
                // displayString produces the shown text.
                binding.firstSection.lengthText.text = ModelMeasurement.createMeasurement(
                    baseValue = item.length!!.toFloat(),
                    unit = UnitLength.UnitInches
                ).displayString
            }
            if (item.weight == null) {
                binding.firstSection.weightContainer.visibility = View.GONE
            } else {
                binding.firstSection.weightContainer.visibility = View.VISIBLE
                // Weight is given to the measurement model with pounds as its base unit.
                binding.firstSection.weightText.text = ModelMeasurement.createMeasurement(
                    baseValue = item.weight!!.toFloat(),
                    unit = UnitWeight.UnitPounds
                ).displayString
            }

            // The outer container hides only when both values are missing. With length 20 and
            // weight null, the length row shows, the weight row hides and the container stays
            // visible.
            if (item.length == null && item.weight == null) {
                binding.firstSection.measurementsContainer.visibility = View.GONE
            } else {
                binding.firstSection.measurementsContainer.visibility = View.VISIBLE
            }
        }
        viewModel.shareEvent.observe(this) { imageUri ->
            if (imageUri == null) {
                showShareError()
            } else {
                launchShareIntent(imageUri)
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): SlidingConstraintBinding {
        return SlidingConstraintBinding.inflate(inflater)
    }

    override fun createViewModel(): ShareCatchViewModel {
        // The provider is scoped to this activity, so the same view model instance survives
        // configuration changes.
        return ViewModelProvider(this)[ShareCatchViewModel::class.java]
    }

    private fun goBack() {
        handleBackPress()
    }

    private fun openEditScreen() {
        // The current catchDetails value is forwarded under the same extra key this activity reads
        // in initViews.
        startActivity(
            Intent(
                this@ShareCatchActivity,
                EditCatchActivity::class.java
            ).putExtra("bundle_extra_catch_log_item", viewModel.catchDetails.value)
        )
    }

    private fun launchShareIntent(it: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, it)
        // Lets the receiving app read the content URI without holding its own permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type = "image/jpg"
        startActivity(shareIntent)
    }

    private fun showShareError() {
        showSnackbarMessage(
            message = getString(R.string.capture_tale_error_image_share),
        )
    }

    override fun initViews() {
        setSecondaryButton(isVisible = true)
        // Although labelled with the back string, this button opens the edit screen. The secondary
        // button is the one that calls handleBackPress.
        setPrimaryButton(isVisible = true, label = getString(R.string.back)) {
            // Back to edit screen
            openEditScreen()
        }

        // Set data from Intent
        viewModel.setData(
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33 and higher, the typed overload returns null when the extra is missing
                // or of another class.
                intent.getParcelableExtra(
                    "bundle_extra_catch_log_item",
                    PojoCatchDetails::class.java
                )
            } else {
                // Older APIs use the untyped call with a safe cast. In both branches the trailing
                // !! means the activity requires a PojoCatchDetails extra and throws without one.
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>("bundle_extra_catch_log_item") as? PojoCatchDetails
            }!!
        )

        binding.titleText.setOnClickListener {
            // drawToBitmap needs shareView to be laid out, which is the case by the time a tap
            // arrives.
            viewModel.onShareClick(binding.firstSection.shareView.drawToBitmap())
        }
        binding.firstSection.lengthText.setOnClickListener {
            openEditScreen()
        }
        binding.firstSection.weightText.setOnClickListener {
            openEditScreen()
        }
    }

    /**
     * The default label is the skip string. Hiding the button also removes its listener, so a
     * hidden button keeps no click handler.
     */
    fun setSecondaryButton(isVisible: Boolean, label: String = getString(R.string.skip)) {
        when {
            isVisible -> {
                binding.toolbarSection.secondaryButton.visibility = View.VISIBLE
                binding.toolbarSection.secondaryButton.text = label
                binding.toolbarSection.secondaryButton.setOnClickListener { goBack() }
            }
            else -> {
                binding.toolbarSection.secondaryButton.visibility = View.GONE
                binding.toolbarSection.secondaryButton.setOnClickListener(null)
            }
        }
    }

    /**
     * A null listener with isVisible true shows the button with no click action.
     */
    fun setPrimaryButton(isVisible: Boolean, label: String, clickListener: View.OnClickListener?) {
        when {
            isVisible -> {
                binding.toolbarSection.primaryButton.visibility = View.VISIBLE
                binding.toolbarSection.primaryButton.text = label
                binding.toolbarSection.primaryButton.setOnClickListener(clickListener)
            }
            else -> {
                binding.toolbarSection.primaryButton.visibility = View.GONE
                binding.toolbarSection.primaryButton.setOnClickListener(null)
            }
        }
    }

    companion object
}
