/*
 * Builds a fixed list of measuring-guide items once, in init, and exposes it read-only through
 * measureDetails. The list starts with a MeasureInfoHeader followed by five MeasureInfoCard
 * entries, and each card pairs a heading string, an info string and a drawable taken from
 * resources. Nothing changes the list afterwards, so observers always receive the same value for
 * the life of the view model.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galnenix.R
import com.galnenix.repository.models.MeasureDetailsItem

class MeasureDetailsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Private mutable holder. The public getter returns this same object typed as LiveData, so
     * callers cannot set it.
     */
    private val measureDetailsList = MutableLiveData<List<MeasureDetailsItem>>()
    val measureDetails: LiveData<List<MeasureDetailsItem>> get() = measureDetailsList

    init {
        // The order of the add calls is the display order: the header first, then the cards in the
        // order below.
        val measureDetailsItem = mutableListOf<MeasureDetailsItem>()

        measureDetailsItem.add(MeasureDetailsItem.MeasureInfoHeader)

        // detail and info are reused for every card, and each pair is read again just before its
        // add call.
        var detail = resources.getString(R.string.measure_details_lifted_heading)
        var info = resources.getString(R.string.measure_details_lifted_info)
        measureDetailsItem.add(
            MeasureDetailsItem.MeasureInfoCard(
                detail,
                info,
                R.drawable.twenty_five_cm
            )
        )
        detail = resources.getString(R.string.measure_details_pause_heading)
        info = resources.getString(R.string.measure_details_pause_info)
        measureDetailsItem.add(
            MeasureDetailsItem.MeasureInfoCard(
                detail,
                info,
                R.drawable.measure_pause_roller
            )
        )
        detail = resources.getString(R.string.measure_details_lay_flat_heading)
        info = resources.getString(R.string.measure_details_lay_flat_info)
        measureDetailsItem.add(
            MeasureDetailsItem.MeasureInfoCard(
                detail,
                info,
                R.drawable.measure_pause_roller
            )
        )

        detail = resources.getString(R.string.measure_details_fish_head_heading)
        info = resources.getString(R.string.measure_details_fish_head_info)
        measureDetailsItem.add(
            MeasureDetailsItem.MeasureInfoCard(
                detail,
                info,
                R.drawable.measure_pause_roller
            )
        )

        detail = resources.getString(R.string.measure_details_show_parts_heading)
        info = resources.getString(R.string.measure_details_show_parts_message)
        measureDetailsItem.add(
            MeasureDetailsItem.MeasureInfoCard(
                detail,
                info,
                R.drawable.measure_pause_roller
            )
        )

        // setValue is called during construction, so the view model must be created on the main
        // thread.
        measureDetailsList.setValue(measureDetailsItem)
    }
}
