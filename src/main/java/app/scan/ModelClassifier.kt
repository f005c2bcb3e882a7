/*
 * Wraps an ML Kit custom image labeler that classifies cropped detections. The labeler is built
 * lazily on first use: a model is read from assets through ModelFileUtils, written to a cache file
 * and loaded by its absolute path, with the confidence threshold taken from
 * ApplicationGlobal.scaleDamping. recognize sends a crop through the labeler and writes the top
 * label's confidence back into the detection's recognition object. A single instance is shared
 * through the companion object.
 */
package app.scan

import android.app.Application
import android.content.Context
import android.os.SystemClock
import com.galnenix.utils.AppUtils
import com.galnenix.utils.ApplicationGlobal
import com.google.android.gms.tasks.Task
import com.google.mlkit.common.model.LocalModel
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.ImageLabel
import com.google.mlkit.vision.label.ImageLabeler
import com.google.mlkit.vision.label.ImageLabeling
import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions
import detector.ModelFileUtils
import java.io.File

class ModelClassifier private constructor(private val application: Application) {
    /**
     * lazy defers the file writing and labeler creation until the first recognize call, and later
     * calls reuse the same client.
     */
    private val clientLazy = lazy { loadModelClient() }
    private val client: ImageLabeler
        get() = clientLazy.value

    private fun loadModelClient(): ImageLabeler {
        val modelFile = File(application.cacheDir, "model.tflite")
        val bytes = ModelFileUtils.loadEncryptedModel(application.assets, "MbPeShVmY.tflite")
        // When no bytes come back, nothing is written and whatever file already exists at that
        // path is used.
        if (bytes != null) {
            ModelFileUtils.writeBytesToFile(bytes, modelFile)
        }
        val path = modelFile.absolutePath
        return createClient(path)
    }

    private fun createClient(modelPath: String): ImageLabeler {
        val localModel = LocalModel.Builder()
            .setAbsoluteFilePath(modelPath)
            .build()

        // Labels scoring below this threshold are left out of the result list.
        val customImageLabelerOptions = CustomImageLabelerOptions.Builder(localModel)
            .setConfidenceThreshold(ApplicationGlobal.scaleDamping.toFloat())
            .build()
        val labeler = ImageLabeling.getClient(customImageLabelerOptions)

        return labeler
    }

    /**
     * Labels the cropped object; the task yields true only when the top label is "pos".
     * The top label's confidence is stored as the ratio, negated for "neg".
     */
    fun recognize(searchingObject: SearchingObject): Task<Boolean> {
        // The same threshold value is copied into the recognition's weight before processing.
        searchingObject.recognitionObject.weight = ApplicationGlobal.scaleDamping
        SystemClock.elapsedRealtime()
        // Rotation 0 is passed, so the crop is labelled as it is, without rotation.
        return client.process(InputImage.fromBitmap(searchingObject.getCroppedBitmap(), 0))
            .continueWith { task ->
                var isCorrect = false
                // A failure while reading the result is caught here. It is reported and the task yields false.
                try {
                    val result = task.result
                    if (result != null) {
                        // Sorting puts the highest confidence first, so firstOrNull picks the top
                        // label.
                        if (result.size > 1) {
                            result.sortWith(ConfidenceComparator())
                        }
                        result.size.toString()
                        for (label in result) {
                            label.text
                            label.confidence
                        }
                        val topResult = result.firstOrNull()
                        if (topResult != null) {
                            val label = topResult.text
                            if (label != null) {
                                // Any other top label leaves ratio untouched, and the task yields
                                // false.
                                when (label) {
                                    "pos" -> {
                                        searchingObject.recognitionObject.ratio = topResult.confidence
                                        isCorrect = true
                                    }

                                    "neg" -> {
                                        searchingObject.recognitionObject.ratio = -topResult.confidence
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.reportError(e)
                }
                isCorrect
            }
    }

    /** Orders labels by descending confidence. */
    private class ConfidenceComparator : Comparator<ImageLabel> {
        override fun compare(a: ImageLabel, b: ImageLabel): Int {
            // The arguments are swapped so that higher confidence sorts first; for example, 0.9
            // comes before 0.4.
            return compareValues(b.confidence, a.confidence)
        }
    }

    companion object {
        private var instance: ModelClassifier? = null

        /**
         * Deletes the cache copy written by loadModelClient; it is written again only when a
         * client is next built.
         */
        fun deleteModelFile(context: Context) {
            File(context.cacheDir, "model.tflite").delete()
        }

        /**
         * The first call creates the instance; later calls return it and ignore the application
         * passed in.
         */
        fun getOrCreate(application: Application): ModelClassifier {
            if (instance == null) instance = ModelClassifier(application)
            return instance!!
        }
    }
}
