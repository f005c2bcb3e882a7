package app.camera.detection

import com.galnenix.views.custom.scan.camera.GraphicOverlay
import java.nio.ByteBuffer

/**
 * Takes camera frames (NV21 data with their ModelLoader) and draws its results on the overlay.
 */
interface ModelLoaderFactory {
    fun submitFrame(data: ByteBuffer, frameMetadata: ModelLoader, graphicOverlay: GraphicOverlay)
}
