package com.galnenix.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Outline
import android.transition.Transition
import android.transition.TransitionValues
import android.util.AttributeSet
import android.view.ViewGroup
import app.core.common.ViewProperties
import com.galnenix.R

/**
 * A transition that animates a View's outline radius.
 */
public class ChangeOutlineRadius(context: Context, attrs: AttributeSet) : Transition(context, attrs) {

    /**
     * Both radii are read once from XML and used by both capture methods; the outline state
     * decides which one is the start and which the end.
     */
    private val radiusFirst: Int
    private val radiusSecond: Int

    companion object {

        private const val OUTLINE_RADIUS_KEY = "ChangeOutlineRadius:radius"

        /**
         * All the transition properties this transition captures.
         */
        private val PROPERTIES = arrayOf(OUTLINE_RADIUS_KEY)
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ChangeOutlineRadius)
        // Styleable indices 0 and 1 hold the two radii; an attribute that is absent gives 0 px.
        radiusFirst = a.getDimensionPixelSize(0,0)
        radiusSecond = a.getDimensionPixelSize(1,0)
        a.recycle()
    }

	/**
	 * @return [PROPERTIES]
	 */
    override fun getTransitionProperties(): Array<String> {
        return PROPERTIES
    }

	/**
	 * Stores the radius the view ends with: the first radius for an empty outline, the second one otherwise.
	 */
	override fun captureEndValues(transitionValues: TransitionValues) {
        val view = transitionValues.view
        val outline = Outline()
        view.outlineProvider.getOutline(view, outline)
        // A non-empty outline in both scenes animates first to second, e.g. 0 px to 16 px; an
        // empty one runs second to first; if the state changes in between, start and end get the
        // same radius.
        transitionValues.values[OUTLINE_RADIUS_KEY] = if (outline.isEmpty) radiusFirst else radiusSecond
    }

	/**
	 * Stores the radius the view starts with: the second radius for an empty outline, the first one otherwise.
	 */
	override fun captureStartValues(transitionValues: TransitionValues) {
        val view = transitionValues.view
        val outline = Outline()
        view.outlineProvider.getOutline(view, outline)
        transitionValues.values[OUTLINE_RADIUS_KEY] = if (outline.isEmpty) radiusSecond else radiusFirst
    }

	/**
	 * Creates an animator that moves the outline radius of the target view
	 * from its start value to its end value.
	 *
	 * @param sceneRoot   The root of the transition hierarchy.
	 * @param startValues The values for a specific target in the start scene.
	 * @param endValues   The values for the target in the end scene.
	 */
	override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        if (startValues == null || endValues == null) {
            return null
        }
        val view = endValues.view
        // Clipping to the outline is needed for a changed radius to show; it is set on the
        // end-scene view and stays on after the animation.
        view.clipToOutline = true

        // Both casts hold because the capture methods always store an Int under this key.
        val outlineRadius = startValues.values[OUTLINE_RADIUS_KEY] as Int
        val newOutlineRadius = endValues.values[OUTLINE_RADIUS_KEY] as Int
        return ObjectAnimator.ofInt(view, ViewProperties.OUTLINE_RADIUS, outlineRadius, newOutlineRadius)
    }
}
