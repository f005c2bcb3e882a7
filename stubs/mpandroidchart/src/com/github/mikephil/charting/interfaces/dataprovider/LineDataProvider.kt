// Stands in for MPAndroidChart's LineDataProvider (not served here): the chart a fill is drawn in.
package com.github.mikephil.charting.interfaces.dataprovider

interface LineDataProvider
