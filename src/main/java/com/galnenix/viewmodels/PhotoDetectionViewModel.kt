/*
 * Runs an on-device TensorFlow Lite object detector over one imported photo and publishes the best
 * result. runDetector scales the photo into a square input bitmap off the main thread and keeps
 * the most confident filtered recognition. Back on the main thread, it compares that confidence
 * with ApplicationGlobal.maxScale and reports a miss when it falls below. The photo and the
 * recognition, or null, are sent through searchResults. isViewLoading is set while work runs and
 * cleared by the base-class search callbacks. The detector is created lazily and closed when the
 * view model is cleared.
 */
package com.galnenix.viewmodels

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.camera.image.YuvImageConverter
import app.ui.helpers.AnalyticsLogger
import app.ui.helpers.SingleLiveEvent
import app.ui.helpers.roundTo
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.utils.AppUtils
import com.galnenix.utils.NoDetectionException
import detector.ObjectDetector
import detector.TfliteDetector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoDetectionViewModel(application: Application) : BaseDetectionViewModel(application) {
    private val isViewLoading = MutableLiveData(false)
    private val searchResults = SingleLiveEvent<Pair<Bitmap, ObjectDetector.Recognition?>>()
    /**
     * Built on first use from the bundled model and label files. If creation gives null, every run
     * yields no recognition.
     */
    private val detector: ObjectDetector? by lazy {
        TfliteDetector.FACTORY.create(
                application.assets,
                PhotoDetectionViewModel.TF_OD_API_MODEL_FILE,
                PhotoDetectionViewModel.TF_OD_API_LABELS_FILE,
                PhotoDetectionViewModel.TF_OD_API_INPUT_SIZE,
                PhotoDetectionViewModel.TF_OD_API_IS_QUANTIZED
        )
    }
    /**
     * One input buffer, 320 by 320 pixels, is reused by every run.
     */
    private val croppedBitmap: Bitmap by lazy {
        Bitmap.createBitmap(TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE, Bitmap.Config.ARGB_8888)
    }

    private val searchOffline = SingleLiveEvent<Boolean>()
    val isSearchOffline: LiveData<Boolean> get() = searchOffline

    fun isViewLoading(): LiveData<Boolean> = isViewLoading

    fun getSearchResults(): LiveData<Pair<Bitmap, ObjectDetector.Recognition?>> = searchResults

    override fun onCleared() {
        detector?.close()
        super.onCleared()
    }

    override fun getCatchType(): String {
        return "IMPORTED"
    }

    override fun searchOffline() {
        isViewLoading.value = false
        searchOffline.value = true
    }

    override fun searchSuccess() {
        isViewLoading.value = false
    }

    override fun searchError() {
        isViewLoading.value = false
    }

    fun onEmptyFrame() {
        isViewLoading.value = false
    }

    fun runDetector(bitmap: Bitmap) {
        AnalyticsLogger.getInstance(getApplication<Application>()).logEvent("scan_import")

        isViewLoading.value = true
        viewModelScope.launch(Dispatchers.Default) {
            // Maps the photo into the square model input with no rotation. The inverse is kept so
            // that detected boxes can be mapped back to photo coordinates.
            val frameToCropTransform = YuvImageConverter.createTransformMatrix(bitmap.width, bitmap.height, TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE, 0, false)

            val cropToFrameTransform = Matrix()
            frameToCropTransform.invert(cropToFrameTransform)

            val canvas = Canvas(croppedBitmap)
            canvas.drawBitmap(bitmap, frameToCropTransform, null)
            // A screen left meanwhile has closed the detector.
            ensureActive()
            val recognitions = detector?.recognizeImage(croppedBitmap)
            // Keeps only recognitions flagged as filtered that have a confidence, then takes the
            // highest. An empty list or a null detector gives null.
            var foundRecognition = recognitions?.filter { it.isFiltered && it.confidence != null }?.sortedByDescending { it.confidence }?.firstOrNull()

            // The threshold is read once per run. For example, with 0.6, a best confidence of 0.45
            // is treated as no detection and reported as an error.
            val requiredConfidence = ApplicationGlobal.maxScale
            // LiveData values must be set on the main thread, so the result is published from
            // there.
            withContext(Dispatchers.Main) {
                if (foundRecognition?.confidence == null) {
                    debugToastMessage.value = "0.00 - $requiredConfidence"
                    AppUtils.reportError(NoDetectionException(debugToastMessage.value ?: ""))
                    foundRecognition = null
                } else if (foundRecognition!!.confidence!! < requiredConfidence) {
                    debugToastMessage.value = "${(foundRecognition?.confidence ?: 0f).roundTo(2)} - $requiredConfidence"
                    AppUtils.reportError(NoDetectionException(debugToastMessage.value ?: ""))
                    foundRecognition = null
                } else {
                    // An accepted recognition carries the threshold in its distance field.
                    foundRecognition!!.distance = requiredConfidence

                    foundRecognition?.title
                    foundRecognition?.confidence
                    foundRecognition?.location?.let {
                        it.toShortString()
                        // mapRect changes the location rectangle in place, moving the box from
                        // input-bitmap coordinates to those of the original photo.
                        cropToFrameTransform.mapRect(it)
                        it.toShortString()
                    }
                }

                // A miss still publishes the photo, paired with a null recognition.
                searchResults.value = Pair(bitmap, foundRecognition)
            }
        }
    }

    companion object {
        /**
         * Side length of the square model input, used both by the detector and by croppedBitmap.
         */
        const val TF_OD_API_INPUT_SIZE = 320
        const val TF_OD_API_IS_QUANTIZED = true
        const val TF_OD_API_MODEL_FILE = "mZq4t7.tflite"
        const val TF_OD_API_LABELS_FILE = "q3t6w9z.txt"
        const val TF_OD_API_PREVIEW_WIDTH = 320
        const val TF_OD_API_PREVIEW_HEIGHT = 320
    }
}
