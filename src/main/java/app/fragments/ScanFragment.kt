/*
 * Runs the live scan screen: the back camera feeds each preview frame to the inner
 * DetectionProcessor, which draws on the shared overlay and, once ConfirmationController reports a
 * detection held long enough, hands that frame to the view model. The view model's workflow state
 * then pauses detection while a search runs or its results are open, and its searchObject fills
 * the result panel. The camera's life follows the preview surface, and onDestroyView stops the
 * camera and resets the drawing helpers.
 */
package app.fragments

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks.BackPressHandler
import app.camera.detection.CameraSource
import app.camera.detection.FrameProcessor
import app.camera.detection.LiveDetectionViewModel
import app.camera.detection.LiveDetectionViewModel.WorkflowState
import app.camera.detection.ModelLoader
import app.camera.detection.ScanAnimator
import app.match.DetectionItem
import app.match.MatchAdapter
import app.scan.ConfirmationController
import app.scan.ConfirmationGraphic
import app.scan.PulseGraphic
import app.scan.SearchingObject
import app.ui.binding.ScanScreenBinding
import app.ui.listeners.OnItemClickListener
import callbacks.ActivityCallbacks
import com.galnenix.R
import com.galnenix.repository.remote.pojo.PojoMatch
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.utils.reveal.RevealAnimationSetting
import com.galnenix.viewmodels.PhotoDetectionViewModel
import com.galnenix.views.custom.scan.camera.GraphicOverlay
import detector.ObjectDetector
import detector.TfliteDetector
import kotlin.math.hypot

/**
 * Live scan: the camera preview with the detector running on its frames. A fish held in view for
 * the confirmation time is searched, and its matches are listed in the panel.
 */
class ScanFragment : BaseFragment<LiveDetectionViewModel, ScanScreenBinding>(), BackPressHandler,
    OnItemClickListener<Any>, SurfaceHolder.Callback {

    /**
     * Set to null in onDestroyView so later surface callbacks do nothing.
     */
    private var cameraSource: CameraSource? = null
    private var confirmationController: ConfirmationController? = null
    private var scanAnimator: ScanAnimator? = null
    /**
     * Flash choice kept here; setFlash changes nothing while the camera is closed.
     */
    private var flashOn = false

    override fun createViewModel() = ViewModelProvider(this)[LiveDetectionViewModel::class.java]

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ScanScreenBinding.inflate(inflater, container, false)

    override fun setupViews() {
        val overlay = binding.overlay
        confirmationController = ConfirmationController(overlay)
        scanAnimator = ScanAnimator(overlay)
        // The frame processor is attached before the surface exists, so it is in place for the
        // first frame.
        cameraSource = CameraSource(overlay).apply { setFrameProcessor(DetectionProcessor()) }
        // The camera starts once the preview surface exists and stops when it goes away.
        binding.cameraPreview.addView(SurfaceView(requireContext()).also { it.holder.addCallback(this) })
        arguments?.getParcelable<RevealAnimationSetting>("arg_reveal_settings")?.let { reveal ->
            binding.root.doOnLayout {
                // The root's diagonal, so the circle reaches every corner from any centre;
                // 1080x1920 gives about 2203.
                val radius = hypot(it.width.toFloat(), it.height.toFloat())
                ViewAnimationUtils.createCircularReveal(it, reveal.centerX, reveal.centerY, reveal.radius.toFloat(), radius).start()
            }
        }
        binding.includedControls.imageOne.setOnClickListener { navigateUp() }
        binding.includedControls.imageTwo.setOnClickListener {
            flashOn = !flashOn
            it.isSelected = flashOn
            cameraSource?.setFlash(flashOn)
        }
        // Does nothing when the host activity does not implement ActivityCallbacks.
        binding.includedControls.imageThree.setOnClickListener {
            (activity as? ActivityCallbacks)?.onGalleryRequested()
        }
        binding.includedPanel.itemList.layoutManager = LinearLayoutManager(requireContext())
        binding.includedPanel.iconImage.setOnClickListener { closePanel() }
        // Panel visibility doubles as the open state that handleBackPress reads.
        binding.includedPanel.root.visibility = View.GONE
        viewModel.setWorkflowState(WorkflowState.DETECTING)
        // Starting at DETECTING, which the workflow observer maps to resumed detection.
        viewModel.onScreenShown()
    }

    override fun observeViewModel() {
        viewModel.workflowState.observe(viewLifecycleOwner) { state ->
            val searching = state == WorkflowState.SEARCHING
            binding.includedSearch.progressBar.visibility = if (searching) View.VISIBLE else View.GONE
            // SEARCHING and SEARCHED pause detection, so drawResult stops at its isDetectionPaused
            // check; every other state resumes it.
            if (searching || state == WorkflowState.SEARCHED) viewModel.pauseDetection() else viewModel.resumeDetection()
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            binding.includedSearch.chip.visibility = View.VISIBLE
            binding.includedSearch.chip.text = it
        }
        viewModel.tutorialEvent.observe(viewLifecycleOwner) {
            binding.includedSearch.hintText.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.premiumPromptEvent.observe(viewLifecycleOwner) {
            if (it) hostActivity?.openSubscriptionPage()
        }
        // A null item leaves the panel as it is.
        viewModel.searchObject.observe(viewLifecycleOwner) { item ->
            item?.let { showResults(it) }
        }
        viewModel.matchClickEvent.observe(viewLifecycleOwner) {
            SpeciesDetailsFragment.newInstance(it).show(parentFragmentManager, getString(R.string.a2_info))
        }
    }

    private fun showResults(item: DetectionItem) {
        // Local matches win; the global list is used only when no local match exists, so 0 local
        // and 3 global shows 3 global rows.
        val matches = item.result.local.ifEmpty { item.result.global }
        binding.includedPanel.root.visibility = View.VISIBLE
        binding.imageView.setImageBitmap(item.croppedBitmap)
        // With no matches the title says so; otherwise the plural form is chosen by the count,
        // which is also filled into the text.
        binding.includedPanel.titleText.text = if (matches.isEmpty()) getString(R.string.no_matches)
        else resources.getQuantityString(R.plurals.matches_global_title, matches.size, matches.size)
        binding.includedPanel.subtitleText.text = if (matches.isEmpty()) getString(R.string.no_matches_body) else ""
        binding.includedPanel.itemList.adapter = MatchAdapter(matches, this)
    }

    private fun closePanel() {
        binding.includedPanel.root.visibility = View.GONE
        binding.imageView.setImageDrawable(null)
        // Back to DETECTING, which the workflow observer turns into resumed detection.
        viewModel.setWorkflowState(WorkflowState.DETECTING)
    }

    override fun onItemClick(position: Int, item: Any) {
        // The match adapter must pass PojoMatch items; anything else throws ClassCastException.
        viewModel.onMatchClicked(item as PojoMatch)
    }

    override fun handleBackPress(): Boolean {
        // Back is consumed only while the result panel is open; otherwise false lets the host
        // handle it.
        if (binding.includedPanel.root.visibility != View.VISIBLE) return false
        closePanel()
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // start returns at once if the camera is already open.
        cameraSource?.start(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        cameraSource?.stop()
    }

    override fun onDestroyView() {
        // The camera is stopped before the view goes, and the null reference makes later calls do
        // nothing.
        cameraSource?.stop()
        cameraSource = null
        confirmationController?.reset()
        scanAnimator?.reset()
        super.onDestroyView()
    }

    /** Runs the detector on each frame and draws the scan reticle or the confirmation progress. */
    private inner class DetectionProcessor : FrameProcessor() {
        /**
         * Built on the first detect call; requireContext throws if the fragment is detached by
         * then, and a null detector yields no results.
         */
        private val detector: ObjectDetector? by lazy {
            TfliteDetector.FACTORY.create(
                requireContext().assets,
                PhotoDetectionViewModel.TF_OD_API_MODEL_FILE,
                PhotoDetectionViewModel.TF_OD_API_LABELS_FILE,
                PhotoDetectionViewModel.TF_OD_API_INPUT_SIZE,
                PhotoDetectionViewModel.TF_OD_API_IS_QUANTIZED
            )
        }

        /**
         * A null result becomes an empty list, which drawResult reads as no fish.
         */
        override suspend fun detect(bitmap: Bitmap): Any = detector?.recognizeImage(bitmap).orEmpty()

        override fun drawResult(bitmap: Bitmap, results: Any?, overlay: GraphicOverlay, reverseMatrix: Matrix, metadata: ModelLoader) {
            val controller = confirmationController ?: return
            val animator = scanAnimator ?: return
            // Frames are dropped while a search runs or its results are shown.
            if (viewModel.isDetectionPaused()) return
            // Keeps recognitions marked filtered with confidence at least
            // ApplicationGlobal.scaleStep, a null confidence counting as 0, and takes the most
            // confident one.
            val found = (results as List<*>).filterIsInstance<ObjectDetector.Recognition>()
                .filter { it.isFiltered && (it.confidence ?: 0f) >= ApplicationGlobal.scaleStep }
                .maxByOrNull { it.confidence!! }
            // Cleared on each frame, so only the current frame's graphic is drawn.
            overlay.clear()
            if (found == null) {
                // Losing the fish restarts the confirmation and shows the pulse instead.
                controller.reset()
                overlay.add(PulseGraphic(overlay, animator))
                animator.start()
                viewModel.setWorkflowState(WorkflowState.DETECTING)
            } else {
                animator.reset()
                // Boxes come in detector coordinates; the search crops them from the frame.
                found.location?.let { reverseMatrix.mapRect(it) }
                controller.startConfirmation(found.title)
                overlay.add(ConfirmationGraphic(overlay, controller))
                if (controller.isComplete) {
                    // Reset before reporting so the next fish starts a fresh confirmation.
                    controller.reset()
                    viewModel.setWorkflowState(WorkflowState.CONFIRMED)
                    viewModel.confirmDetection(SearchingObject(found, bitmap), true)
                } else {
                    viewModel.setWorkflowState(WorkflowState.CONFIRMING)
                }
            }
            // Redraws the overlay with the graphic added above.
            overlay.invalidate()
        }
    }
}
