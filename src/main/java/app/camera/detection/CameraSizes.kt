/*
 * Copies camera preview and optional picture dimensions into android.util.Size values; a missing
 * picture size stays null.
 */
package app.camera.detection

import android.hardware.Camera
import android.util.Size

class CameraSizes(previewSize: Camera.Size, pictureSize: Camera.Size?) {
    val previewSize: Size
    val pictureSize: Size?

    init {
        this.previewSize = Size(previewSize.width, previewSize.height)
        this.pictureSize = if (pictureSize != null) Size(pictureSize.width, pictureSize.height) else null
    }
}
