// Stands in for MPAndroidChart's MPPointF (not served here): a point in pixels.
package com.github.mikephil.charting.utils

class MPPointF(var x: Float, var y: Float)
