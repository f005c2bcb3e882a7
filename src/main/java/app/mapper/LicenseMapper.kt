/*
 * Turns a remote license into the display model. The expiry timestamp becomes a formatted date
 * string, the license type goes through LicenseTypeMapper, and a reminder flag and a status are
 * both computed against the current clock.
 */
package app.mapper

import com.galnenix.repository.models.LicenseStatus
import com.galnenix.repository.models.ModelLicense
import com.galnenix.repository.remote.pojo.PojoLicense
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object LicenseMapper {
    fun toLicense(from: PojoLicense): ModelLicense {
        val dateFormatter = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        // True only while the reminder date, which is expiry minus reminderDaysBefore days, is
        // still ahead. For example, expiry in 10 days with 7 reminder days gives a date 3 days
        // ahead, so the flag is true; a null reminder count gives false.
        val showReminderDue = from.reminderDaysBefore?.let {
            val reminderDate = Calendar.getInstance().apply {
                timeInMillis = from.expiryDate
                add(Calendar.DATE, -it.toInt())
            }
            reminderDate.timeInMillis > System.currentTimeMillis()
        } ?: false

        // toDays truncates toward zero, so an expiry 12 hours past yields 0 and counts as
        // ABOUT_TO_EXPIRE. Only a full day past gives a negative value and EXPIRED.
        val daysUntilExpiry = TimeUnit.MILLISECONDS.toDays(from.expiryDate - System.currentTimeMillis())
        val status = when {
            daysUntilExpiry < 0 -> LicenseStatus.EXPIRED
            daysUntilExpiry <= 14 -> LicenseStatus.ABOUT_TO_EXPIRE
            else -> LicenseStatus.VALID
        }

        return ModelLicense(
            id = from.id,
            licenseType = LicenseTypeMapper.toLicenseType(from.licenseType),
            expiryDate = dateFormatter.format(Date(from.expiryDate)),
            licensePhotoUrl = from.licensePhotoUrl,
            licensePhotoUrlBack = from.licensePhotoUrlBack,
            isReminderOn = showReminderDue,
            licenseStatus = status,
            rawData = from
        )
    }

}
