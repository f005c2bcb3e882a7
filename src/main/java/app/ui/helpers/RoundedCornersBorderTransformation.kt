/*
 * Glide transformation that clips an image to a rounded rectangle and then draws a colored rounded
 * border onto a new bitmap of the same size. transform runs the two steps in that order, and each
 * step allocates its own ARGB_8888 bitmap directly. The cache key includes radius, border width
 * and color.
 */
package app.ui.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundedCornersBorderTransformation(
    private val radius: Float,
    private val borderWidth: Float,
    private val borderColor: Int
) : BitmapTransformation() {
    /**
     * Different radius, width or color values give different keys, so Glide keeps separate disk
     * cache entries for each combination.
     */
    private val cacheKey: String =
        "RoundedCornersWithBorderTransformation_${radius}_${borderWidth}_${borderColor}"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val roundedBitmap: Bitmap = roundCorners(toTransform)
        return drawBorder(roundedBitmap)
    }

    private fun roundCorners(bitmap: Bitmap): Bitmap {
        val output: Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect: Rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        val path = Path()
        // radius is measured in the source bitmap's pixels, since the output keeps toTransform's
        // size.
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW)

        canvas.clipPath(path)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return output
    }

    private fun drawBorder(bitmap: Bitmap): Bitmap {
        val output: Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect: Rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        paint.isAntiAlias = true
        // The border is drawn first, so the image drawn next paints over any part of the stroke
        // that it overlaps.
        canvas.drawRoundRect(rectF, radius, radius, paint)

        paint.strokeWidth = 0f
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        return output
    }
}
