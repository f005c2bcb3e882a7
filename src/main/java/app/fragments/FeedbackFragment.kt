/*
 * Shows a feedback form where the user can write text, attach an image and submit, with
 * FeedbackViewModel holding the state. setupViews reads the ModelFeedback argument and passes it
 * to the view model. Observers on its feedback type, image path and success event update the
 * title, hint and preview, and close the screen. Attaching an image goes through a gallery
 * permission request, then an image picker. The picker's result arrives in onActivityResult, is
 * copied to a file and is passed back to the view model.
 */
package app.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.camera.detection.ImageFileLoader
import app.ui.binding.SlidingBarrierBinding
import app.ui.helpers.PermissionHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.galnenix.R
import com.galnenix.repository.models.ModelFeedback
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.FeedbackViewModel
import permissions.PermissionResult
import java.io.File

class FeedbackFragment : BaseFragment<FeedbackViewModel, SlidingBarrierBinding>() {

    companion object {
        /**
         * Stores the model under "extra_data", the same key that setupViews reads back, so the
         * data reaches the fragment only through its arguments.
         */
        fun newInstance(data: ModelFeedback): FeedbackFragment = FeedbackFragment().apply {
            arguments = Bundle().apply {
                putParcelable("extra_data", data)
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SlidingBarrierBinding = SlidingBarrierBinding.inflate(inflater, container, false)

    override fun createViewModel(): FeedbackViewModel = ViewModelProvider(this)[FeedbackViewModel::class.java]

    override fun setupViews() {
        setTitle(requireContext().getString(R.string.feedback_dialog_title))
        setBackVisible(true)
        binding.textSecond.setOnClickListener(::onAttachClick)
        binding.labelText.setOnClickListener(::onSubmitClick)
        // The type-safe getParcelable overload exists from API 33 on. Older versions use the
        // deprecated form, where the safe cast gives null on a wrong type. If the arguments or the
        // parcel are missing, setData is never called.
        arguments?.let { args ->
            val feedback = if (Build.VERSION.SDK_INT >= 33) {
                args.getParcelable("extra_data", ModelFeedback::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>("extra_data") as? ModelFeedback
            }
            feedback?.let {
                viewModel.setData(it)
            }
        }
    }

    override fun observeViewModel() {
        viewModel.feedbackType.observe(viewLifecycleOwner, ::applyFeedbackType)
        viewModel.imageFilePath.observe(viewLifecycleOwner, ::onImagePathChanged)
        viewModel.feedbackSuccessEvent.observe(viewLifecycleOwner, ::onSuccessEvent)
    }

    private fun onAttachClick(v: View) {
        // The callback passed to askPermissionFromFragment opens the image picker, while the one
        // given to onDenied shows the gallery permission rationale.
        PermissionHelper.askPermissionFromFragment(this, PermissionHelper.PermissionType.GALLERY, ::onPermissionDenied)
            .onDenied(::onPermissionGranted)
    }

    private fun onSubmitClick(v: View) {
        // The text is trimmed, so input made only of whitespace is sent as an empty string. Any
        // validation is left to the view model.
        viewModel.sendFeedback(binding.inputEdit.text.toString().trim())
    }

    private fun onCloseClick(v: View) {
        navigateUp()
    }

    private fun onPermissionDenied(result: PermissionResult) {
        ImageFileLoader.pickImage(this)
    }

    private fun onPermissionGranted(result: PermissionResult) {
        PermissionHelper.showRationale(requireContext(), PermissionHelper.PermissionType.GALLERY, result)
    }

    private fun applyFeedbackType(feedbackType: String?) {
        feedbackType?.let {
            // Any value other than "ASK_EXPERT", including an unknown one, gets the generic
            // feedback texts. A null value leaves the views unchanged.
            when (it) {
                "ASK_EXPERT" -> {
                    val value = getString(R.string.ask_expert)
                    setTitle(value)
                    binding.textFirst.setText(R.string.upload_your_image)
                    binding.inputEdit.setHint(R.string.choose_type_of_feedback_optional)
                }
                else -> {
                    binding.textFirst.setText(R.string.feedback_dialog_subtitle)
                    val value = getString(R.string.feedback_dialog_title)
                    setTitle(value)
                    binding.inputEdit.setHint(R.string.feedback)
                }
            }
        }
    }

    private fun onImagePathChanged(imagePath: String?) {
        // The null check comes first, before a File is built. A path whose file no longer exists
        // is reported to the view model instead of being shown.
        when {
            imagePath == null -> hidePreview()
            File(imagePath).exists().not() -> viewModel.onFileError()
            else -> showImagePreview(imagePath)
        }
    }

    private fun onSuccessEvent(event: Boolean?) {
        // Null or false events are ignored, so only an explicit true leaves the screen.
        if (event == true) navigateUp()
    }

    private fun showImagePreview(path: String) {
        binding.apply {
            imageView.isVisible = true
            textSecond.setText(R.string.select_another_image)

            // Loads the image from the file path with a centre crop into imageView, which was just
            // made visible.
            Glide.with(requireContext())
                .load(path)
                .transform(CenterCrop())
                .into(imageView)
        }
    }

    private fun hidePreview() {
        binding.apply {
            imageView.isGone = true
            textSecond.setText(R.string.add_image)
        }
    }

    fun setTitle(title: String) {
        binding.includedFooter.titleText.text = title
    }

    /**
     * Clearing the listener when the button is hidden keeps it from navigating up.
     */
    fun setBackVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.includedFooter.closeButton.isVisible = true
            binding.includedFooter.closeButton.setOnClickListener(::onCloseClick)
        } else {
            binding.includedFooter.closeButton.isVisible = false
            binding.includedFooter.closeButton.setOnClickListener(null)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 with RESULT_OK is handled here. Any other code, or code 1 with a
        // cancelled result, goes to super. If the intent has no Uri or the copy returns null, no
        // image is selected.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            data?.data?.let { uri: Uri ->
                with(AppUtils) { requireContext().copyUriToFile(uri) }?.let {
                    viewModel.onImageSelected(it)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
