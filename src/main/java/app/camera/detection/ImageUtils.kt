/*
 * Helpers for turning frame buffers into byte arrays and rotating bitmaps.
 */
package app.camera.detection

import android.graphics.Bitmap
import android.graphics.Matrix
import java.nio.Buffer
import java.nio.ByteBuffer

internal fun toByteArray(buffer: ByteBuffer): ByteArray {
    (buffer as Buffer).rewind()
    val data = ByteArray(buffer.remaining())
    buffer.get(data)
    return data
}


fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix().apply { postRotate(degrees) }
    return Bitmap.createBitmap(
        this, 0, 0,
        width, height,
        matrix, true
    )
}
