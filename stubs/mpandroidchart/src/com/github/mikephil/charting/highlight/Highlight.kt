// Stands in for MPAndroidChart's Highlight (not served here): the entry a touch picked.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float, val dataSetIndex: Int)
