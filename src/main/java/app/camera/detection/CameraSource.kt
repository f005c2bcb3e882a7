package app.camera.detection

import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.SurfaceHolder
import com.galnenix.views.custom.scan.camera.GraphicOverlay
import java.nio.ByteBuffer
import kotlin.math.abs

/**
 * The back camera for the live scan: shows its preview on a surface and hands every preview frame
 * (NV21) to the frame processor with the frame's size and rotation.
 */
@Suppress("DEPRECATION")
class CameraSource(private val graphicOverlay: GraphicOverlay) {
    private var camera: Camera? = null
    private var frameProcessor: ModelLoaderFactory? = null

    /** The preview and picture sizes of the open camera; null while it is closed. */
    var sizes: CameraSizes? = null
        private set

    fun setFrameProcessor(processor: ModelLoaderFactory) {
        frameProcessor = processor
    }

    @Synchronized
    fun start(surfaceHolder: SurfaceHolder) {
        if (camera != null) return
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info)
        val camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK)
        val parameters = camera.parameters
        // The preview size nearest to 640x480 keeps detection fast.
        val preview = parameters.supportedPreviewSizes.minBy { abs(it.width - 640) + abs(it.height - 480) }
        val cameraSizes = CameraSizes(preview, parameters.supportedPictureSizes?.maxByOrNull { it.width * it.height })
        parameters.setPreviewSize(preview.width, preview.height)
        parameters.previewFormat = ImageFormat.NV21
        if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO in parameters.supportedFocusModes.orEmpty()) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }
        camera.parameters = parameters
        camera.setDisplayOrientation(info.orientation)
        camera.setPreviewDisplay(surfaceHolder)
        val frame = ModelLoader(preview.width, preview.height, info.orientation.toFloat())
        camera.setPreviewCallback { data, _ ->
            frameProcessor?.submitFrame(ByteBuffer.wrap(data), frame, graphicOverlay)
        }
        camera.startPreview()
        this.camera = camera
        sizes = cameraSizes
    }

    @Synchronized
    fun stop() {
        camera?.run {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        sizes = null
    }

    /** Turns the torch on or off while the camera is open. */
    fun setFlash(on: Boolean) {
        val camera = camera ?: return
        camera.parameters = camera.parameters.apply {
            flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        }
    }
}
