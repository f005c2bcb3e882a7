/*
 * Extends LinearLayoutManager so that every scroll through W1 or Y1 also rescales each attached
 * child by how far its midpoint lies from the middle of the layout. Scale falls linearly from 1 at
 * the centre to 1 - minZoomReduction at falloffRatio times the half extent, and stays at that
 * value beyond.
 */
package com.galnenix.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class CenterZoomLayoutManager @JvmOverloads protected constructor(
) :
    LinearLayoutManager(null) {
    /**
     * This is how far below full size a child shrinks at the falloff distance; at 0, every child
     * keeps scale 1.
     */
    private var minZoomReduction = 0.0f
    private var falloffRatio = 1.0f /* Fraction of the half extent from the center at which the minimum scale is reached */

    @Override
    override fun W1(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // only scales while laid out horizontally
        if (N2() == 0) {
            // Scrolling through super first means the child positions read below already reflect
            // this scroll.
            val scrolled = super.W1(dx, recycler, state)

            val midpoint = L0() / 2.toFloat()
            val d0 = 0.0f
            val d1 = falloffRatio * midpoint
            val s0 = 1.0f
            val s1 = 1.0f - minZoomReduction

            for (i in 0 until l0()) {
                val child = k0(i)

                val childMidpoint = (v0(child) + s0(child!!)) / 2f
                // Capping d at d1 gives every child beyond the falloff distance the same minimum
                // scale.
                val d = min(d1, abs(midpoint - childMidpoint))

                // This is linear interpolation. For example, with minZoomReduction 0.2,
                // falloffRatio 1 and midpoint 500, a child 250 from the centre gets 1 - 0.2 × 250
                // / 500 = 0.9.
                val scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0)

                child.scaleX = scale!!

                child.scaleY = scale!!
            }

            return scrolled
        }
        // When N2() is not 0, nothing is scrolled and 0 is reported back.
        return 0
    }

    @Override
    override fun Y1(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // only scales while laid out vertically
        if (N2() == 1) {
            val scrolled = super.Y1(dy, recycler, state)

            val midpoint = y0() / 2.toFloat()
            val d0 = 0.0f
            val d1 = falloffRatio * midpoint
            val s0 = 1.0f
            val s1 = 1.0f - minZoomReduction

            for (i in 0 until l0()) {
                val child = k0(i)

                val v1 = w0(child!!)

                // This is the same midpoint measurement as in W1, using q0 and w0 of the child.
                val childMidpoint = (q0(child!!) + v1) / 2f

                val d = min(d1, abs(midpoint - childMidpoint))

                val scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0)

                child.scaleX = scale!!

                child.scaleY = scale!!
            }

            return scrolled
        }
        return 0
    }
}
