package app.camera.detection

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface

/**
 * Loads photos for scanning and pads crops for display.
 */
object ImageFileLoader {

    /**
     * Decodes the image, turned upright by its EXIF orientation and scaled down so that its longer
     * side is at most maxSize.
     */
    fun loadBitmap(context: Context, uri: Uri, maxSize: Int = Int.MAX_VALUE): Bitmap? {
        val resolver = context.contentResolver
        val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        val orientation = resolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        val scale = minOf(1f, maxSize.toFloat() / maxOf(bitmap.width, bitmap.height))
        val matrix = Matrix().apply {
            postScale(scale, scale)
            postRotate(degrees)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Returns the bitmap with a transparent margin of paddingPx on every side.
     */
    fun cropBitmap(bitmap: Bitmap, paddingPx: Int): Bitmap {
        val padded = Bitmap.createBitmap(bitmap.width + 2 * paddingPx, bitmap.height + 2 * paddingPx, Bitmap.Config.ARGB_8888)
        Canvas(padded).drawBitmap(bitmap, paddingPx.toFloat(), paddingPx.toFloat(), null)
        return padded
    }
}
