/*
 * Runs detection on camera frames one at a time, keeping only the newest frame that arrives
 * meanwhile. submitFrame fills the pending slots and starts work only when the processing slots
 * are empty. processPending converts the frame and runs the subclass's detect. Then, on the main
 * thread, it calls drawResult and calls itself again, which either takes the latest frame or
 * empties the processing slots to go idle.
 */
package app.camera.detection

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.SystemClock
import app.camera.image.YuvImageConverter
import com.galnenix.views.custom.scan.camera.GraphicOverlay
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class FrameProcessor : ModelLoaderFactory {
    /**
     * Latest waiting frame; a newer submission overwrites it, so of the frames arriving during one
     * detection only the last is kept.
     */
    private var pendingData: ByteBuffer? = null
    private var pendingMetadata: ModelLoader? = null
    /**
     * Non-null while a detection runs; both processing slots null means idle.
     */
    private var processingData: ByteBuffer? = null
    private var processingMetadata: ModelLoader? = null

    @Synchronized
    override fun submitFrame(
        data: ByteBuffer,
        frameMetadata: ModelLoader,
        graphicOverlay: GraphicOverlay
    ) {
        pendingData = data
        pendingMetadata = frameMetadata
        if (processingData == null && processingMetadata == null) {
            processPending(graphicOverlay)
        }
    }


    @Synchronized
    private fun processPending(overlay: GraphicOverlay) {
        processingData = pendingData
        processingMetadata = pendingMetadata
        pendingData = null
        pendingMetadata = null

        // With nothing pending, the processing slots are now null, so the next submitFrame
        // restarts the loop.
        val dataToProcess = processingData ?: return
        val metadataToProcess = processingMetadata ?: return

        SystemClock.elapsedRealtime()

        CoroutineScope(Dispatchers.Default).launch {
            // Convert the frame to a Bitmap
            val width = metadataToProcess.width
            val height = metadataToProcess.height
            // One ARGB int per pixel, e.g. a 640x480 frame gives 307200 entries.
            val pixels = IntArray(width * height)
            val bytes = toByteArray(dataToProcess)
            YuvImageConverter.nv21ToArgb(bytes, width, height, pixels)

            val rawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            rawBitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            val rotBitmap = rawBitmap.rotate(metadataToProcess.rotation)

            // Prepare for Object Detector
            val modelBitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)
            val transformationMatrix = YuvImageConverter.createTransformMatrix(
                rotBitmap.width,
                rotBitmap.height,
                320,
                320,
                0,
                true
            )

            // Inverse of the bitmap-to-model mapping, so drawResult can map model coordinates back
            // onto the rotated bitmap.
            val reverseMatrix = Matrix()
            transformationMatrix.invert(reverseMatrix)

            Canvas(modelBitmap).drawBitmap(rotBitmap, transformationMatrix, null)

            // Run module
            val results = detect(modelBitmap)

            withContext(Dispatchers.Main) {
                drawResult(rotBitmap, results, overlay, reverseMatrix, metadataToProcess)
                // Chains the next frame only after drawing, so at most one detection runs at once.
                processPending(overlay)
            }
        }
    }

    protected abstract suspend fun detect(bitmap: Bitmap): Any

    protected abstract fun drawResult(
        bitmap: Bitmap,
        results: Any?,
        overlay: GraphicOverlay,
        reverseMatrix: Matrix,
        metadata: ModelLoader
    )

    companion object
}
