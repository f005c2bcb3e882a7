/*
 * Holds one detection together with the full frame it came from, and produces the crop that the
 * classifier labels. The crop is built on demand from the recognition's location and clamped to
 * the frame, and access is synchronized so concurrent callers share one cached result. saveToFile
 * compresses the full frame, not the crop, to a cache file and keeps its path.
 */
package app.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import com.galnenix.utils.AppUtils
import detector.ObjectDetector.Recognition

class SearchingObject(recognitionObject: Recognition, image: Bitmap) {
    val recognitionObject: Recognition
    val cropRect: RectF?
    @get:Synchronized
    val image: Bitmap
    var savedPath: String? = null
        private set

    private var croppedImage: Bitmap? = null

    init {
        this.recognitionObject = recognitionObject
        this.image = image
        // The location is captured once here, while getCroppedBitmap reads it again each time it
        // builds a crop.
        this.cropRect = recognitionObject.getLocation()
    }

    /**
     * Crops the detected region out of the image. Only a crop wider than
     * [DETECTOR_SIZE] is cached, scaled down to that width.
     */
    @Synchronized
    fun getCroppedBitmap(): Bitmap {
        var cropped = croppedImage
        if (cropped == null) {
            val rect = recognitionObject.getLocation()
            if (rect == null) {
                cropped = image
            } else {
                // Negative edges are clamped to 0 and the size is trimmed to the frame; for
                // example, left 600 with width 200 on a 720-wide frame gives width 120.
                var startX = rect.left.toInt()
                if (startX < 0) {
                    startX = 0
                }
                var startY = rect.top.toInt()
                if (startY < 0) {
                    startY = 0
                }
                var width = rect.width().toInt()
                if (startX + width > image.width) {
                    width = image.width - startX
                }
                var height = rect.height().toInt()
                if (startY + height > image.height) {
                    height = image.height - startY
                }
                cropped = Bitmap.createBitmap(image, startX, startY, width, height)
                if (cropped.width > DETECTOR_SIZE) {
                    // The height keeps the aspect ratio, so a 1280x960 crop becomes 640x480.
                    cropped = Bitmap.createScaledBitmap(
                        cropped,
                        DETECTOR_SIZE,
                        (DETECTOR_SIZE.toFloat() / cropped.width * cropped.height).toInt(),
                        false
                    )
                    croppedImage = cropped
                }
            }
        }
        return cropped
    }

    suspend fun saveToFile(context: Context) {
        val savedFile = AppUtils.compressBitmapToCacheFile(context, image)
        // A null file from compression leaves savedPath null.
        savedPath = savedFile?.absolutePath
    }

    companion object {
        const val DETECTOR_SIZE: Int = 640
    }
}
