/*
 * Loads an image whose URI arrives in the fragment arguments, hands it to the view model's
 * detector and shows the outcome in a bottom sheet of matches. The path runs from setupViews
 * through loadImage and runDetector to the search-result observer. From there handleDetection
 * either passes a detected object on to the view model or shows an empty state. The searchObject
 * and searchError observers feed showSearchResult, which picks one of four sheet layouts from the
 * local and global match counts. Hiding the sheet, by back press, scrim tap or swipe, navigates up
 * through the sheet callback. Request codes 145 and 146 tie the species-details dialog back to
 * onActivityResult.
 */
package app.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import com.galnenix.R
import com.galnenix.repository.models.ModelFeedback
import com.galnenix.repository.models.ModelSingleMatchInfo
import com.galnenix.repository.remote.pojo.PojoMatch
import com.galnenix.repository.remote.pojo.PojoMatchResult
import com.galnenix.utils.AppUtils
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.viewmodels.PhotoDetectionViewModel
import com.galnenix.views.activities.HomeActivity
import com.galnenix.views.custom.scan.search.BottomSheetScrimView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import app.ui.binding.FourLabelBinding
import app.ui.binding.FragmentPhotoDetectionBinding
import detector.ObjectDetector
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.helpers.getColorStateListFromRes
import app.camera.detection.ImageFileLoader
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.callbacks.BackPressHandler
import app.ui.listeners.OnItemClickListener
import app.match.DetectionItem
import app.match.MatchAdapter
import app.scan.SearchingObject

class PhotoDetectionFragment : BaseFragment<PhotoDetectionViewModel, FragmentPhotoDetectionBinding> (),
    View.OnClickListener, BackPressHandler,
    OnItemClickListener<Any> {

    /**
     * Assigned in setupBottomSheet; until then it is null, so the safe calls elsewhere do nothing.
     */
    protected var sheetBehavior: BottomSheetBehavior<View>? = null
        private set
    private var sheetView: View? = null
    protected var scrimView: BottomSheetScrimView? = null
        private set
    private var dialog: AlertDialog? = null
    private var bitmap: Bitmap? = null
    /**
     * Lazy so the same instance is used each time; setupBottomSheet removes it before adding it,
     * so it is registered only once per behavior.
     */
    private val bottomSheetCallback: BottomSheetCallback by lazy {  BottomSheetCallback() }
    /**
     * The Lazy is kept as its own value so onDestroy can ask isInitialized() and release only a
     * player that was actually created; mediaPlayer delegates to it.
     */
    private val shutterPlayer = lazy { MediaPlayer.create(requireContext(), R.raw.shutter_click) }
    private val mediaPlayer: MediaPlayer by shutterPlayer
    /**
     * Looked up on first access through requireView, so it must not be read before the view
     * exists.
     */
    private val chipView: Chip? by lazy { requireView().findViewById(R.id.chip) }
    /**
     * Peek height used when several local matches are listed; the empty states use expandedHeight
     * instead.
     */
    private val collapsedHeight by lazy { resources.getDimensionPixelSize(R.dimen.global_matches_height_collapsed) }
    private val expandedHeight by lazy { resources.getDimensionPixelSize(R.dimen.match_list_height_none) }

    companion object {
        /**
         * The URI is stored as a string under "extra_file_path", the same key setupViews parses
         * back into a Uri.
         */
        fun newInstance(uri: Uri): PhotoDetectionFragment {
            val fragment = PhotoDetectionFragment()
            fragment.arguments = Bundle().apply {
                putString("extra_file_path", uri.toString())
            }
            return fragment
        }
    }

    override fun createViewModel() =
        ViewModelProvider(this)[PhotoDetectionViewModel::class.java]

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentPhotoDetectionBinding.inflate(inflater, container, false)

    /**
     * The bottom sheet is set up before the image is loaded, so sheetView and sheetBehavior are
     * already set when any result reaches the sheet code, which dereferences sheetView with !!.
     */
    override fun setupViews() {
        setupBottomSheet()
        binding.header.headerButton.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
        // With no argument the preview stays untouched and the detector never runs.
        val filePath = arguments?.getString("extra_file_path")?.let { Uri.parse(it) }
        filePath?.let { loadImage(it) }
    }

    override fun observeViewModel() {
        viewModel.debugToastMessage.observe(viewLifecycleOwner) { message ->
            showDebugToast(message)
        }

        // Null values are ignored; onSlide also reads the current value of this LiveData to draw
        // the scrim.
        viewModel.searchObject.observe(viewLifecycleOwner) {
            if (it != null) {
                showSearchResult(it)
            }
        }

        // The pair holds the detected object and a message; it is shown as a result built with an
        // empty id and two empty lists.
        viewModel.searchError.observe(viewLifecycleOwner) {
            if (it != null) {
                showDetectedObject(it.first, it.second)
            }
        }

        // Request code 145 makes onActivityResult call checkForMarkMatch when the details dialog
        // reports back.
        viewModel.matchClickEvent.observe(viewLifecycleOwner) {
            if (it != null) {
                SpeciesDetailsFragment.newInstance(speciesId = it).apply {
                    setTargetFragment(this@PhotoDetectionFragment, 145)
                    show(
                        this@PhotoDetectionFragment.parentFragmentManager,
                        this@PhotoDetectionFragment.getString(R.string.a2_info)
                    )
                }
            }
        }

        viewModel.markAsMatchEvent.observe(viewLifecycleOwner) {
            if (it != null) {
                showMarkCorrectDialog(it.first, it.second)
            }
        }

        // A true value only redraws the adapter already attached; false changes nothing.
        viewModel.markUpdatedEvent().observe(viewLifecycleOwner) {
            refreshMatchesAdapter(it)
        }

        viewModel.isViewLoading().observe(viewLifecycleOwner) {
            // Both null and false hide the loading view.
            binding.loadingView.visibility = if (it == true) View.VISIBLE else View.GONE
        }

        // The pair is the analysed bitmap plus an optional recognition; null pairs are skipped.
        viewModel.getSearchResults().observe(viewLifecycleOwner) { pair ->
            if (pair != null) {
                handleDetection(pair.first, pair.second)
            }
        }

        viewModel.isSearchOffline.observe(viewLifecycleOwner) {
            if (it == true) {
                // The dialog cannot be cancelled, and its only button leaves this screen.
                showResetDialog { navigateUp() }
            }
        }
    }

    private fun showDebugToast(message: String?) {
        // Debug toasts appear only while ApplicationGlobal.restorePending (debugConfidence) is true.
        if (message != null && ApplicationGlobal.restorePending) {
            showToastMessage(message)
        }
    }

    /**
     * The safe cast means that if any other adapter is attached, nothing is notified.
     */
    private fun refreshMatchesAdapter(updated: Boolean) {
        if (updated) {
            (binding.matchesSheet.matchesList.adapter as? MatchAdapter)?.notifyDataSetChanged()
        }
    }

    /**
     * A null recognition means nothing was found: the frame is saved in the background, the
     * no-matches sheet is shown, and then the view model is told the frame was empty.
     */
    private fun handleDetection(bitmap: Bitmap, result: ObjectDetector.Recognition?) {
        if (result != null) {
            val searchObj = SearchingObject(result, bitmap)
            viewModel.onFishDetected(searchObj)
        } else {
            processNewImage(bitmap)
            viewModel.onEmptyFrame()
        }
    }

    private fun loadImage(fileUri: Uri) {
        // The old image and the placeholder are cleared first, so a failed load leaves neither on
        // screen.
        binding.previewImage.setImageDrawable(null)
        binding.placeholder.visibility = View.GONE

        try {
            bitmap = ImageFileLoader.loadBitmap(requireContext(), fileUri, 1024)
        } catch (e: IOException) {
            // On an IOException the error goes to the chip and the method returns before the
            // detector is run.
            Log.e("StaticObjectActivity", "Failed to load file: $fileUri", e)
            showError("Failed to load file!")
            return
        }

        binding.previewImage.setImageBitmap(bitmap)
        // The bitmap field was assigned just above; the same bitmap is shown and sent to the
        // detector.
        viewModel.runDetector(bitmap!!)
    }

    private fun setupBottomSheet() {
        val matchesSheetView: View = requireView().findViewById(R.id.matches)
        sheetView = matchesSheetView
        scrimView = requireView().findViewById(R.id.bottom_sheet_scrim_view)
        // The behavior is taken from the matches view, and that view is also kept in sheetView for
        // resizing later.
        val sheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(matchesSheetView)
        sheetBehavior.removeBottomSheetCallback(bottomSheetCallback)
        sheetBehavior.addBottomSheetCallback(bottomSheetCallback)
        // The sheet starts hidden and appears only once a result sets it to collapsed.
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        this@PhotoDetectionFragment.sheetBehavior = sheetBehavior
        // Hiding the sheet here reaches BottomSheetCallback.onStateChanged, which also navigates
        // up, so a scrim tap leaves the screen.
        scrimView!!.setOnClickListener {
            this@PhotoDetectionFragment.sheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        binding.matchesSheet.matchesList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            // An empty adapter is attached at first; showLocalMatches replaces it with a new
            // adapter holding the matches.
            adapter = MatchAdapter(ArrayList(), this@PhotoDetectionFragment)
        }
    }

    /**
     * Errors are shown in the chip rather than in a dialog.
     */
    protected fun showError(message: String) {
        chipView?.visibility = View.VISIBLE
        chipView?.text = message
    }

    protected fun processNewImage(bitmap: Bitmap) {
        // Filled in by the background save; read when one of the buttons is clicked.
        var savedPath: String? = null
        // Compression runs on the IO dispatcher. Both click handlers below read savedPath only
        // when clicked, so a click before the file is written passes null.
        CoroutineScope(Dispatchers.IO).launch {
            val file = AppUtils.compressBitmapToCacheFile(requireContext(), bitmap)
            savedPath = file?.absolutePath
        }
        showNoMatches()
        // Here the expert request gets the saved file path in the objectName slot and no catch id.
        binding.matchesSheet.emptyState.detailText.setOnClickListener {
            askExpert(savedPath, null)
        }
        binding.matchesSheet.moreButton.setOnClickListener {
            showMatchActions(null, null, null, savedPath)
        }
    }

    fun showDetectedObject(detectedObject: SearchingObject, errorMessage: String) {
        showSearchResult(
            DetectionItem(requireContext(), detectedObject, PojoMatchResult("", emptyList(), emptyList()))
        )
    }

    /**
     * Picks the layout from the match counts. With 1 local match a details dialog opens; with 3
     * local matches the list is shown at collapsedHeight; with 0 local and 0 global the plain
     * no-matches state is shown; with 0 local and 2 global the no-local state appears, offering
     * the global button.
     */
    private fun showSearchResult(detectionItem: DetectionItem) {
        val searchResult = detectionItem.result
        binding.matchesSheet.emptyState.detailText.setOnClickListener {
            askExpert(detectionItem.objectName, searchResult.catchId)
        }
        // The global button marks the first global match and lists the global matches, with the
        // peek set to the sheet's current height. It then rebinds the more button to the global
        // list and tells the view model.
        binding.matchesSheet.emptyState.globalButton.setOnClickListener {
            searchResult.markFirstGlobal()
            showLocalMatches(searchResult.global, sheetView!!.height)
            binding.matchesSheet.moreButton.setOnClickListener {
                showMatchActions(searchResult, searchResult.catchId, searchResult.global, detectionItem.objectName)
            }
            viewModel.onGlobalSwitch(searchResult.catchId)
        }
        // Both branches that show local matches also play the shutter sound.
        if (searchResult.local.size == 1) {
            playShutterSound()
            showSingleMatchInfo(searchResult.catchId, searchResult.local.first(), detectionItem.objectName)
        } else if (searchResult.local.isNotEmpty()) {
            playShutterSound()
            searchResult.markFirstLocal()
            showLocalMatches(searchResult.local, collapsedHeight)
            binding.matchesSheet.moreButton.setOnClickListener {
                showMatchActions(searchResult, searchResult.catchId, searchResult.local, detectionItem.objectName)
            }
        } else if (searchResult.global.isEmpty()) {
            showNoMatches()
            // Without a result object, showMatchActions offers only help and feedback, the latter
            // because the catch id is passed.
            binding.matchesSheet.moreButton.setOnClickListener { showMatchActions(null, searchResult.catchId, null, null) }
        } else {
            showNoGlobalMatches()
            binding.matchesSheet.moreButton.setOnClickListener { showMatchActions(null, searchResult.catchId, null, null) }
        }
    }

    private fun playShutterSound() {
        mediaPlayer.start()
    }

    /**
     * The title uses plural rules on the count; for example 3 matches picks the plural form with 3
     * filled in. The sheet is stretched to MATCH_PARENT and collapsed at the given peek, and the
     * view model is then told the results are on screen.
     */
    private fun showLocalMatches(matches: List<PojoMatch>, peekHeight: Int) {
        binding.matchesSheet.matchesTitle.text = resources.getQuantityString(
            R.plurals.matches_global_title, matches.size, matches.size)
        binding.matchesSheet.matchesList.adapter = MatchAdapter(matches, this)
        binding.matchesSheet.matchesList.visibility = View.VISIBLE
        binding.matchesSheet.emptyState.root.visibility = View.GONE
        sheetBehavior?.peekHeight = peekHeight
        sheetView!!.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        viewModel.onResultsDisplayed()
    }

    /**
     * Differs from showNoGlobalMatches in its texts, the grey icon tint and the hidden global
     * button. Both wrap the sheet to its content and collapse it at expandedHeight.
     */
    private fun showNoMatches() {
        binding.matchesSheet.matchesList.visibility = View.GONE
        binding.matchesSheet.emptyState.root.visibility = View.VISIBLE
        binding.matchesSheet.emptyState.subtitleText.text = resources.getString(R.string.no_matches_body)
        binding.matchesSheet.matchesTitle.text = resources.getString(R.string.no_matches)
        binding.matchesSheet.emptyState.icon.imageTintList = requireContext().getColorStateListFromRes(R.color.grey)
        binding.matchesSheet.emptyState.globalButton.visibility = View.GONE
        sheetView!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        sheetBehavior?.peekHeight = expandedHeight
        sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun showNoGlobalMatches() {
        binding.matchesSheet.matchesList.visibility = View.GONE
        binding.matchesSheet.emptyState.root.visibility = View.VISIBLE
        binding.matchesSheet.emptyState.subtitleText.text = resources.getString(R.string.global_no_matches_body)
        binding.matchesSheet.matchesTitle.text = resources.getString(R.string.global_no_matches)
        // A null tint list shows the icon without the grey tint set in showNoMatches.
        binding.matchesSheet.emptyState.icon.imageTintList = null
        binding.matchesSheet.emptyState.globalButton.visibility = View.VISIBLE
        sheetView!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        sheetBehavior?.peekHeight = expandedHeight
        sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Hands the cropped bitmap, the collapsed height, the slide offset and the sheet view to the
     * scrim view, which draws from them.
     */
    fun updateScrim(searchedObject: DetectionItem, peekHeight: Int, slideOffset: Float) {
        binding.bottomSheetScrim.updateScrim(searchedObject.croppedBitmap, peekHeight, slideOffset, sheetView!!)
    }

    override fun onItemClick(pos: Int, item: Any) {
        // Items in this adapter are cast to PojoMatch before being passed to the view model.
        viewModel.onMatchClicked(item as PojoMatch)
    }

    private fun showSingleMatchInfo(catchId: String, competitorMatch: PojoMatch, objectName: String?) {
        SpeciesDetailsFragment.newInstance(
            speciesId = competitorMatch.speciesId,
            info = ModelSingleMatchInfo(
                catchId,
                competitorMatch.matchesId,
                objectName
            )
        ).apply {
            // Request code 146 makes onActivityResult navigate up once this dialog reports back.
            setTargetFragment(this@PhotoDetectionFragment, 146)
            show(
                this@PhotoDetectionFragment.parentFragmentManager,
                this@PhotoDetectionFragment.getString(R.string.a2_info)
            )
        }
        viewModel.onResultsDisplayed()
    }

    override fun handleBackPress(): Boolean {
        // A visible sheet is hidden and the press is consumed, which through the callback also
        // navigates up. A null behavior also counts as not hidden and consumes the press; false
        // lets the host handle it.
        if (sheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            return true
        }
        return false
    }

    private fun showMatchActions(
        catchResults: PojoMatchResult?,
        uuid: String?,
        matches: List<PojoMatch>?,
        objectName: String?
    ) {
        val dialog = BottomSheetDialog(requireContext())
        val sheetBinding = FourLabelBinding.inflate(layoutInflater, binding.root, false)
        // The full menu needs a result, an id and a match list together. It offers reporting,
        // marking or unmarking catch-and-release and feedback, and hides the help entry.
        if (catchResults != null && uuid != null && matches != null) {
            sheetBinding.apply {
                secondLabel.visibility = View.VISIBLE
                fourthLabel.visibility = View.VISIBLE
                thirdLabel.visibility = View.VISIBLE
                firstLabel.visibility = View.GONE
                // The label text follows the current catchAndRelease flag, so the same item either
                // marks or unmarks.
                secondLabel.text = if (catchResults.catchAndRelease) {
                    getString(R.string.unmark_as_catch_real)
                } else {
                    getString(R.string.home_banner_catch_msg)
                }
                thirdLabel.setOnClickListener {
                    dialog.dismiss()
                    // The report carries the id plus the matchesId of every listed match.
                    reportIncorrect(uuid, matches.map { it.matchesId })
                }
                secondLabel.setOnClickListener {
                    dialog.dismiss()
                    viewModel.onMarkReleaseClick(catchResults)
                }
            }
        } else {
            sheetBinding.apply {
                secondLabel.visibility = View.GONE
                // Without a result the help entry is shown, and feedback appears only when an id
                // is present.
                fourthLabel.visibility = if (uuid == null) View.GONE else View.VISIBLE
                thirdLabel.visibility = View.GONE
                firstLabel.visibility = View.VISIBLE
            }
        }
        sheetBinding.fourthLabel.setOnClickListener {
            dialog.dismiss()
            // The feedback request is typed "CATCH_RESULTS" and carries the id, which can be null.
            hostActivity?.openFeedback(ModelFeedback("CATCH_RESULTS", "", null, uuid))
        }
        sheetBinding.firstLabel.setOnClickListener {
            dialog.dismiss()
            hostActivity?.openHelpCenterActivity()
        }
        dialog.setContentView(sheetBinding.root)
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 1 loads the returned image only on RESULT_OK. Codes 146 and 145 are handled
        // whatever the result code is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            data?.data?.let { loadImage(it) }
        } else if (requestCode == 146) {
            dismissSearchFragment()
        } else if (requestCode == 145) {
            viewModel.checkForMarkMatch()
        }
    }

    fun dismissSearchFragment() {
        navigateUp()
    }

    private fun showMarkCorrectDialog(matchId: String, speciesId: String?) {
        // The message is formatted with the species id and then the match id; confirming marks the
        // match as correct.
        AppUtils.showConfirmDialog(requireContext(), "", getString(R.string.mark_msg, speciesId, matchId))
        { dialog, _ ->
            dialog.dismiss()
            viewModel.markMatchAsCorrect()
        }
    }

    private fun reportIncorrect(uuid: String, matches: List<String>) {
        AppUtils.showConfirmDialog(requireContext(),
            getString(R.string.report_detection),
            getString(R.string.report_this_detection)) { dialog, _ ->
            dialog.dismiss()
            // The view model gets the id and the list of match ids only after the user confirms.
            viewModel.onReportIncorrect(uuid, matches)
        }
    }

    private fun askExpert(objectName: String?, catchId: String?) {
        // Only premium users send the request here; the non-premium branch does nothing itself.
        hostActivity?.checkPremium(retry = true,
            onPremium = {
                hostActivity?.openFeedback(ModelFeedback(
                    "ASK_EXPERT", "", null, catchId, null, null, objectName))
            }, onNotPremium = {})
    }

    protected fun showResetDialog(clickAction: () -> Unit) {
        // Kept in the dialog field so onDestroyView can dismiss it together with the view.
        dialog = MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(getString(R.string.stay_offline_title))
            .setMessage(getString(R.string.stay_offline_msg))
            .setPositiveButton(getString(R.string.stay_offline)) { dialog, _ ->
                dialog.dismiss()
                clickAction()
            }.create()
        dialog?.show()
    }

    override fun onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view it was shown over.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases the player only if it was created, so no MediaPlayer is built just to be
        // released.
        if (shutterPlayer.isInitialized()) mediaPlayer.release()
        super.onDestroy()
    }

    override fun onClick(view: View) {
        // Picks an image or opens the camera by view id; any other id is ignored.
        when (view.id) {
            R.id.buttonAdd -> ImageFileLoader.pickImage(this)
            R.id.hint -> (requireActivity() as? HomeActivity)?.openCameraDirect()
        }
    }

    /**
     * Keeps the scrim in step with the sheet and turns hiding the sheet into leaving the screen.
     */
    private inner class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(sheet: View, newState: Int) {
            // The hidden state hides the scrim and navigates up; every other state shows the
            // scrim. Either way the state is then passed to onBottomSheetStateChanged.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                scrimView!!.visibility = View.GONE
                dismissSearchFragment()
            } else {
                scrimView!!.visibility = View.VISIBLE
            }
            onBottomSheetStateChanged(newState)
        }

        /**
         * Redraws the scrim only while a search object exists. The peek is capped at the sheet
         * height: a peek of 400 px on a 300 px sheet gives 300.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            val searchedObject = viewModel.searchObject.value
            if (searchedObject != null) {
                // Updates with a NaN offset are skipped.
                if (slideOffset.isNaN()) {
                    return
                }
                val collapsedStateHeight =
                    sheetBehavior!!.peekHeight.coerceAtMost(bottomSheet.height)
                updateScrim(
                    searchedObject,
                    collapsedStateHeight,
                    slideOffset
                )
            }
        }
    }

    /**
     * Hook called after every sheet state change; its body is empty.
     */
    fun onBottomSheetStateChanged(newState: Int) {}
}
