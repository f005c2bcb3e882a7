/*
 * Lets the user crop an image and returns the cropped image's Uri to the caller as the RESULT_OK
 * data. initViews hands the starting source (an intent Uri or a camera file) to
 * CropImageViewModel, and the observers in afterViewsReady react to it. imageUri loads the crop
 * view, openCamera launches a capture, and usePhotoEvent ends the screen with the result. Tapping
 * subtitleText starts an asynchronous crop, and handleCropResult passes the bitmap back to the
 * view model. While a crop runs, subtitleText stays disabled and isShowLoader is true, and both
 * are reset whether the crop succeeds or fails.
 */
package com.galnenix.views.activities

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.camera.detection.ImageFileLoader
import com.galnenix.R
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.CropImageViewModel
import com.canhub.cropper.CropImageView
import app.ui.binding.CropSlidingBinding
import app.ui.helpers.ThrottledClickListener
import java.io.File

/**
 * Activity responsible for image cropping functionality.
 *
 * It wraps the [CropImageView] and coordinates file handling between camera, gallery, and cropping.
 */
class CropImageActivity : BindingActivity<CropSlidingBinding, CropImageViewModel>() {

    override fun createViewModel(): CropImageViewModel {
        // Scoped to this activity, so the same view model instance survives configuration changes.
        return ViewModelProvider(this)[CropImageViewModel::class.java]
    }

    override fun inflateBinding(inflater: LayoutInflater): CropSlidingBinding {
        return CropSlidingBinding.inflate(inflater)
    }

    /**
     * The observers are bound to this activity's lifecycle, so callbacks arrive only while it is
     * active and stop when it is destroyed.
     */
    override fun afterViewsReady() {
        // 1. Observe Image URI -> Set to Cropper
        viewModel.imageUri.observe(this) { uri: Uri? -> this.setCropSource(uri) }

        // 2. Observe Final Result URI (Cropped) -> Return to Previous Activity
        viewModel.usePhotoEvent.observe(this) { uri: Uri? -> this.returnResult(uri) }

        // 3. Observe Camera File -> Hand it to the image file loader
        viewModel.openCamera.observe(this) { file: File -> this.onImageFileSaved(file) }
    }

    override fun initViews() {
        // Always starts with the enabled look of the bottom bar.
        updateButtonBackgrounds(true)

        // Setup Bottom Bar Label
        val cancel = getString(R.string.generic_cancel)
        setActionLabel(true, cancel)

        // An intent Uri takes precedence over "extra_camera_file". If neither is present, the view
        // model is told that there is no data.
        val directUri = intent.data
        val filePath = if (intent.extras != null) intent.extras!!.getString("extra_camera_file") else null
        val cameraFile = if (filePath != null) File(filePath) else null

        // Initialize ViewModel with data
        if (directUri != null) viewModel.setData(directUri)
        else if (cameraFile != null) viewModel.setCameraData(cameraFile)
        else viewModel.noDataFound()

        // Listeners
        binding.cropImage.setOnCropImageCompleteListener { view, result -> this.handleCropResult(view, result) }
        // Throttled so that quick repeated taps do not start several crops before the button is
        // disabled.
        binding.subtitleText.setOnClickListener(ThrottledClickListener { view -> this.onCropButtonClick(view) })
        binding.titleText.setOnClickListener(View.OnClickListener { view -> this.onPickImageClick(view) })
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 delivers a picked image, request code 2 a camera capture
        if (requestCode == 1 && resultCode == RESULT_OK && data?.data != null) {
            // The forced unwrap is safe only because the condition above has already checked
            // data?.data for null.
            viewModel.setData(data.data!!)
            return
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // A capture result carries no Uri here, so the view model is only notified and
            // resolves the image itself.
            viewModel.onCameraResult()
        }
    }

    // --- UI State Helpers ---

    /**
     * Toggles the back action label in the footer.
     */
    fun setActionLabel(visible: Boolean, text: String) {
        if (visible) {
            binding.bottomBar.actionButton.setVisibility(View.VISIBLE)
            binding.bottomBar.actionButton.setText(text)
            // Cancel routes through closeScreen to handleBackPress, the same path as the system
            // back action.
            binding.bottomBar.actionButton.setOnClickListener { view: View -> this.onCancelClick(view) }
        } else {
            binding.bottomBar.actionButton.setVisibility(View.GONE)
            // Clearing the listener along with hiding the button stops a stale callback from
            // firing.
            binding.bottomBar.actionButton.setOnClickListener(null)
        }
    }

    private fun updateButtonBackgrounds(enabled: Boolean) {
        if (enabled) {
            binding.bottomBar.barBackground.setBackgroundResource(R.color.rounded_white_medium)
            // The same pair of drawables is swapped on both buttons, so the two stay visually in
            // step.
            binding.bottomBar.actionButton.setBackgroundResource(R.drawable.background_button)
            binding.bottomBar.secondaryButton.setBackgroundResource(R.drawable.background_button)
        } else {
            binding.bottomBar.barBackground.setBackgroundResource(R.color.rounded_gray_medium)
            binding.bottomBar.actionButton.setBackgroundResource(R.drawable.gray_button)
            binding.bottomBar.secondaryButton.setBackgroundResource(R.drawable.gray_button)
        }
    }

    // --- Actions & Callbacks ---

    private fun onPickImageClick(view: View?) {
        // With "extra_is_camera" true, the button takes a new photo instead of opening the photo
        // picker.
        val isCallFromCamera = intent.extras != null && intent.extras!!.getBoolean("extra_is_camera", false)
        if (isCallFromCamera) {
            viewModel.onCameraClick()
            return
        }
        imagePickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private fun onCancelClick(view: View?) {
        closeScreen()
    }

    private fun onCropButtonClick(view: View?) {
        // Disabled until handleCropResult re-enables it on both the success and failure paths, so
        // a second crop cannot start mid-run.
        binding.subtitleText.setEnabled(false)
        viewModel.isShowLoader.setValue(true)
        binding.cropImage.croppedImageAsync()
    }

    // --- Result Handlers ---

    private fun handleCropResult(view: CropImageView, result: CropImageView.CropResult) {
        // Both checks are needed because the bitmap is force-unwrapped below. A successful result
        // without a bitmap is handled as a failure.
        if (result.isSuccessful && result.bitmap != null) {
            viewModel.isShowLoader.setValue(false)
            binding.subtitleText.setEnabled(true)
            viewModel.onNextClick(result.bitmap!!)
        } else {
            if (result.error != null) {
                // The error is printed and reported, but the user sees only a generic message. A
                // null error still shows that message.
                result.error!!.printStackTrace()
                AppUtils.reportError(result.error!!)
            }
            binding.subtitleText.setEnabled(true)
            viewModel.isShowLoader.setValue(false)
            val errorMsg = getString(R.string.error_crop_image)
            showSnackbarMessage(errorMsg)
        }
    }

    private fun returnResult(imageUri: Uri?) {
        // A null Uri is ignored and the activity stays open.
        if (imageUri != null) {
            setResult(RESULT_OK, Intent().setData(imageUri))
            finish() // Close the activity
        }
    }

    private fun closeScreen() {
        handleBackPress()
    }

    // --- File Helpers ---

    private fun onImageFileSaved(imageFile: File) {
        ImageFileLoader.openCamera(this, imageFile)
    }

    // Result of the system photo picker
    private fun onImagePicked(uri: Uri?) {
        if (uri != null) {
            uri.toString()
            viewModel.setData(uri)
        }
    }

    private fun setCropSource(imageUri: Uri?) {
        // Loading runs asynchronously in the crop view, and a null Uri leaves the current image in
        // place.
        if (imageUri != null) binding.cropImage.setImageUriAsync(imageUri)
    }

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity starts, as registerForActivityResult requires. A cancelled pick delivers null,
     * which onImagePicked ignores.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        // This is called when the user selects an image
        onImagePicked(uri)
    }
}
