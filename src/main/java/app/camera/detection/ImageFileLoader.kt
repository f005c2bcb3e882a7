package app.camera.detection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.exifinterface.media.ExifInterface
import app.ui.helpers.toUri
import com.galnenix.views.activities.CropImageActivity
import java.io.File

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

    /** Opens the system picker for one image; the fragment gets it back under request code 1. */
    @Suppress("DEPRECATION")
    fun pickImage(fragment: Fragment) =
        fragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)

    /** Opens the camera to take a photo into file; the activity hears back under request code 2. */
    @Suppress("DEPRECATION")
    fun openCamera(activity: Activity, file: File) = activity.startActivityForResult(
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, file.toUri(activity))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 2
    )

    /** Opens the crop screen on the image at uri; the cropped image comes back under request code 3. */
    @Suppress("DEPRECATION")
    fun openGalleryCropper(activity: Activity, uri: Uri) =
        activity.startActivityForResult(Intent(activity, CropImageActivity::class.java).setData(uri), 3)

    /** Opens the crop screen on a camera photo (retaking goes back to the camera); result under request code 3. */
    @Suppress("DEPRECATION")
    fun openCameraCropper(activity: Activity, file: File) = activity.startActivityForResult(
        Intent(activity, CropImageActivity::class.java).putExtra("extra_camera_file", file.path)
            .putExtra("extra_is_camera", true), 3
    )
}
