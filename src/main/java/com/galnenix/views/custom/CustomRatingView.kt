/*
 * Compound view that inflates a rating bar layout and fills its container with five tinted star
 * ImageViews, each full, half or empty according to a float rating. The init block reads the
 * initial rating and the per-star size from the CustomRatingView styleable, then calls setRating,
 * which rebuilds every star on each call.
 */
package com.galnenix.views.custom

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.galnenix.R

class CustomRatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX_STARS = 5
    }

    private val ratingContainer: LinearLayout
    private var itemWidth = 0
    private var itemHeight = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_custom_rating_bar, this, true)
        ratingContainer = findViewById(R.id.ratingContainer)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingView)
        // Positional indices into the styleable array: 0 is read as the rating, 2 as the width and
        // 1 as the height; if an attribute is absent, the size falls back to WRAP_CONTENT.
        val initialRating = typedArray.getFloat(0, 0f)
        itemWidth = typedArray.getDimensionPixelSize(
            2,
            LayoutParams.WRAP_CONTENT
        )
        itemHeight = typedArray.getDimensionPixelSize(
            1,
            LayoutParams.WRAP_CONTENT
        )
        // Must come after all reads, since the TypedArray can't be used once recycled.
        typedArray.recycle()

        setRating(initialRating)
    }

    fun setRating(value: Float) {
        val filledDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_star_filled)
        val halfFilledDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_star_half)
        val unfilledDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_star_empty)

        // Clearing first means repeated calls replace the stars instead of appending five more.
        ratingContainer.removeAllViews()
        val fullStars = value.toInt()
        // toInt truncates: 3.7 gives 3 full stars, and the remainder 0.7 puts a half star at index
        // 3, leaving one empty star; 3.4 gives 3 full and 2 empty. Values of 5 or more fill all
        // stars, and negative values leave all of them empty.
        val hasHalfStar = value - fullStars >= 0.5f
        val tintColor = ContextCompat.getColor(context, R.color.yellow600)
        val margin = resources.getDimensionPixelSize(R.dimen.size6)

        repeat(MAX_STARS) { index ->
            val starView = ImageView(context)
            val layoutParams = LayoutParams(itemWidth, itemHeight)
            // The margin is only on the leading side of stars after the first, so it appears only
            // between stars.
            if (index > 0) layoutParams.setMargins(margin, 0, 0, 0)
            starView.layoutParams = layoutParams

            when {
                index < fullStars -> starView.setImageDrawable(filledDrawable)
                index == fullStars && hasHalfStar -> starView.setImageDrawable(halfFilledDrawable)
                else -> starView.setImageDrawable(unfilledDrawable)
            }
            // Every star gets the same tint whichever icon it shows.
            starView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)

            ratingContainer.addView(starView)
        }
    }
}
