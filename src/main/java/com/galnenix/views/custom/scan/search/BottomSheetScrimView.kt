package com.galnenix.views.custom.scan.search

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Dims the screen above the results sheet and shows the detected object's thumbnail just above the
 * sheet's top edge. The thumbnail follows the sheet and shrinks to half size as it expands; the dim
 * fades out as the sheet drops below its collapsed height.
 */
class BottomSheetScrimView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val scrimPaint = Paint()
    private val thumbnailRect = RectF()
    private var thumbnail: Bitmap? = null
    private var sheetTop = 0f

    fun updateScrim(thumbnail: Bitmap, collapsedStateHeight: Int, slideOffset: Float, bottomSheet: View) {
        this.thumbnail = thumbnail
        sheetTop = bottomSheet.top.toFloat()
        scrimPaint.color = 0x99000000.toInt()
        if (slideOffset < 0) scrimPaint.alpha = (0x99 * (1 + slideOffset)).toInt().coerceIn(0, 0x99)
        val height = collapsedStateHeight / 2f * (1 - slideOffset.coerceAtLeast(0f) / 2)
        val width = height * thumbnail.width / thumbnail.height.coerceAtLeast(1)
        val margin = height / 8
        thumbnailRect.set(
            (this.width - width) / 2, sheetTop - margin - height,
            (this.width + width) / 2, sheetTop - margin
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), sheetTop, scrimPaint)
        thumbnail?.let { canvas.drawBitmap(it, null, thumbnailRect, null) }
    }
}
