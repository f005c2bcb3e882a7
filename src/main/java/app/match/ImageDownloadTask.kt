/*
 * Downloads an image from a URL on a background thread, shrinks it to a maximum width while
 * keeping its aspect ratio, then shows it in an ImageView. doInBackground returns the bitmap, and
 * onPostExecute applies it on the main thread. A null result leaves the view as it was.
 */
package app.match

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import java.net.URL

class ImageDownloadTask(private val imageView: ImageView, maxSize: Int) : AsyncTask<String, Void, Bitmap>() {

    companion object {
        private const val TAG = "ImageDownloadTask"
    }

    private val maxWidth: Int = maxSize

    override fun doInBackground(vararg params: String): Bitmap? {
        var bitmap: Bitmap? = null

        // Only the first parameter is read, and an empty URL skips the download.
        if (!TextUtils.isEmpty(params[0])) {

            try {
                bitmap = URL(params[0]).openStream().use { inStream ->
                    BitmapFactory.decodeStream(inStream)
                }
            } catch (e: Exception) {
                // A failed download leaves bitmap null, so the scaling step below is skipped.
                Log.e(TAG, "Image download failed: " + params[0])
            }

            // Scale down to the maximum width, keeping the aspect ratio
            if (bitmap != null && bitmap.width > maxWidth) {
                // For example, with maxWidth 100 and a 400x300 image, the factor is 0.25, which
                // gives a height of 75.
                val heightPercent = maxWidth / bitmap.width.toFloat()
                val height = (bitmap.height * heightPercent).toInt()

                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, false)
            }
        }

        return bitmap
    }

    override fun onPostExecute(bitmap: Bitmap?) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        }
    }
}
