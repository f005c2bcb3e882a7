/*
 * Builds the list of reminder choices, each a localized title with a lead time in days, or null
 * for the custom choice. toString returns only the title, so code that shows items through
 * toString, such as an ArrayAdapter, displays the title.
 */
package com.galnenix.repository.models

import android.content.res.Resources
import com.galnenix.R

data class ModelReminder(val title:String, val daysBefore:Long?) {
    companion object{
        /**
         * Creates a new list on every call, in a fixed order: custom first, then 90, 60, 30, 14
         * and 7 days.
         */
        fun getReminderTypes(resources:Resources):List<ModelReminder>{
            val reminderTypes = ArrayList<ModelReminder>()
            // A null daysBefore marks the custom entry, so callers must check for null before
            // using it as a number.
            reminderTypes.add(ModelReminder(resources.getString(R.string.custom_reminder), null))
            reminderTypes.add(ModelReminder(resources.getString(R.string.days_90), 90L))
            reminderTypes.add(ModelReminder(resources.getString(R.string.days_60), 60L))
            reminderTypes.add(ModelReminder(resources.getString(R.string.month_1), 30L))
            reminderTypes.add(ModelReminder(resources.getString(R.string.weeks_2), 14L))
            reminderTypes.add(ModelReminder(resources.getString(R.string.week_1), 7L))
            return reminderTypes
        }
    }

    override fun toString(): String {
        return title
    }
}
