/*
 * Pairs a detected object with its match result and builds a padded crop of it for display,
 * working out the crop only on first request and reusing it afterwards.
 */
package app.match

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import app.camera.detection.ImageFileLoader
import app.scan.SearchingObject
import com.galnenix.R
import com.galnenix.repository.remote.pojo.PojoMatchResult

class DetectionItem internal constructor(
    context: Context,
    val detectedObject: SearchingObject,
    val result: PojoMatchResult
) {
    /**
     * Converts the dimension resource to pixels once, at construction, and passes it to cropBitmap
     * on the first crop.
     */
    private val cropPadding = context.getResources().getDimensionPixelOffset(R.dimen.measure_24dp)

    private var cachedBitmap: Bitmap? = null

    /**
     * Returns an empty RectF when the object has no crop rect, so callers never get null.
     */
    val bounds: RectF
        get() = detectedObject.cropRect ?: RectF()

    val objectName: String?
        get() = detectedObject.savedPath

    /**
     * Synchronized, so two first-time callers cannot both crop; later calls return cachedBitmap.
     */
    @get:Synchronized
    val croppedBitmap: Bitmap
        get() {
            var bitmap = cachedBitmap
            if (bitmap == null) {
                val original: Bitmap = detectedObject.getCroppedBitmap()
                bitmap = ImageFileLoader.cropBitmap(original, cropPadding)
                cachedBitmap = bitmap
            }

            return bitmap
        }

}
