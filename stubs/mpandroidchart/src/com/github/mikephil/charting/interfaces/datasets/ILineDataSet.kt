// Stands in for MPAndroidChart's ILineDataSet (not served here).
package com.github.mikephil.charting.interfaces.datasets

interface ILineDataSet
