package app.camera.image

import android.graphics.Matrix
import kotlin.math.abs
import kotlin.math.max

object YuvImageConverter {
    /**
     * Converts YUV to RGB with the conversion values scaled up by 1024 (so *1 would be 1024 now).
     *
     * To convert back to normal values you need to do val r = (R >> 10) & 0xff.
     * We perform the shift at the end, rather than scaling down each component.
     */
    @Suppress("NAME_SHADOWING")
    private fun yuvToRgb(
        y: Int,
        u: Int,
        v: Int
    ): Int {
        var y = y
        var u = u
        var v = v

        // Luma uses the 16..235 range. Values below 16 clamp to 0, and 1192 is about 1.164 * 1024.
        // Example: y=235 gives 219 * 1192 = 261048.
        y = (if (y - 16 < 0) 0 else y - 16) * 1192

        v -= 128
        u -= 128

        var r = y + 1634 * v
        var g = y - 400 * u - 833 * v
        var b = y + 2066 * u

        // 262143 is 2^18 - 1, or 255 << 10 with every fractional bit set. Clamping here keeps each
        // channel at 8 bits after the final shift by 10.
        if (r > 262143) r = 262143
        else if (r < 0) r = 0
        if (g > 262143) g = 262143
        else if (g < 0) g = 0
        if (b > 262143) b = 262143
        else if (b < 0) b = 0

        // These shifts place bits 10..17 of each channel at their ARGB positions: r shl 6 moves
        // them to 16..23, g shr 2 to 8..15 and b shr 10 to 0..7. Alpha is always 255.
        return (0xff shl 24) or ((r shl 6) and 0xff0000) or ((g shr 2) and 0xff00) or
                ((b shr 10) and 0xff)
    }

    /**
     * Converts a frame from the Android Camera API (NV21 format) to ARGB.
     *
     * @param input Byte array with image data
     * @param width Width of the image
     * @param height Height of the image
     * @param output Int array that receives the ARGB values
     */
    fun nv21ToArgb(
        input: ByteArray,
        width: Int,
        height: Int,
        output: IntArray
    ) {
        val frameSize = (width * height)

        var i = 0
        for (j in 0..<height) {
            var u = 0
            var v = 0
            // The chroma plane starts after the width * height luma bytes, and each chroma row
            // serves two luma rows. Example: width 4, row 3 reads from 4 + frameSize.
            var halfY = ((j shr 1) * width) + frameSize
            for (k in 0..<width) {
                val y = ((input[i].toInt() and 0xFF))
                // One V,U pair covers two neighbouring pixels, so it is read on even columns and
                // reused on odd ones. The input must hold at least width * height * 3 / 2 bytes.
                if ((k and 1) == 0) {
                    // NV21 stores the chroma plane as interleaved V, U pairs.
                    v = (input[halfY].toInt() and 0xFF)
                    u = (input[halfY + 1].toInt() and 0xFF)
                    halfY += 2
                }
                output[i] = yuvToRgb(y, u, v)
                i++
            }
        }
    }

    /**
     * Creates a matrix to draw the image provided by the Android Camera API.
     *
     * @param imageWidth Width of the image
     * @param imageHeight Height of the image
     * @param canvasWidth Pixel width to draw the image on
     * @param canvasHeight Pixel height to draw the image on
     * @param rotation Degrees that the image is rotated
     * @param isScaleToFill Whether to scale uniformly so the canvas is filled, instead of stretching each axis
     * @return The transformation matrix (can be set on a canvas)
     */
    fun createTransformMatrix(
        imageWidth: Int,
        imageHeight: Int,
        canvasWidth: Int,
        canvasHeight: Int,
        rotation: Int,
        isScaleToFill: Boolean
    ): Matrix {
        val matrix = Matrix()

        if (rotation != 0) {
            // A rotation that is not a multiple of 90 is only logged. The matrix is still rotated
            // by it.
            if (rotation % 90 != 0) {
                println("Rotation of $rotation % 90 != 0")
            }

            // Translate so center of image is at origin.
            matrix.postTranslate((-imageWidth / 2.0f), (-imageHeight / 2.0f))

            // Rotate around origin.
            matrix.postRotate(rotation.toFloat())
        }

        // Account for the already applied rotation, if any, and then determine how
        // much scaling is needed for each axis.
        val transpose = (abs((rotation)) + 90) % 180 == 0
        val axisHeight = if (transpose) imageWidth else imageHeight
        val axisWidth = if (transpose) imageHeight else imageWidth

        if (rotation != 0) {
            // Translate back from origin centered reference to destination frame.
            matrix.postTranslate(axisWidth / 2.0f, axisHeight / 2.0f)
        }

        // Apply scaling if necessary.
        if ((axisWidth != canvasWidth || axisHeight != canvasHeight)) {
            val scaleX: Float = canvasWidth.toFloat() / axisWidth
            val scaleY = canvasHeight.toFloat() / axisHeight

            if (isScaleToFill) {
                // Scale by maximum factor so that dst is filled completely while
                // maintaining the aspect ratio. Some image may fall off the edge.
                val scaleFactor = max(scaleX, scaleY)
                matrix.postScale(scaleFactor, scaleFactor)

                // Center the part that falls off the edge.
                if (scaleX > scaleY) {
                    val diff = (axisHeight * scaleFactor - canvasHeight) / 2
                    matrix.postTranslate(0f, -diff)
                } else if (scaleX < scaleY) {
                    val diff = (axisWidth * scaleFactor - canvasWidth) / 2
                    matrix.postTranslate(-diff, 0f)
                }
            } else {
                matrix.postScale(scaleX, scaleY)
            }
        }

        return matrix
    }
}
