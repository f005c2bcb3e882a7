/*
 * Formats a date as full month name, day and four-digit year, with one formatter built on first
 * use in the default locale.
 */
package app.ui.helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {

    private val formatter by lazy { createFormatter() }

    fun formatDate(date: Date): String = formatter.format(date)

    private fun createFormatter(): SimpleDateFormat {
        return SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())
    }
}
