package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.ItemClickListener
import app.ui.helpers.getColorStateListFromRes
import app.ui.helpers.getCyclic
import com.bumptech.glide.Glide
import com.galnenix.repository.models.LicenseStatus
import com.galnenix.repository.models.ModelLicense

class LicenseAdapter(
    private val layoutManager: GridLayoutManager
) : RecyclerView.Adapter<LicenseAdapter.LicenseHolder>() {

    enum class LicenseViewType {
        LIST, GRID
    }

    private val licenses = ArrayList<ModelLicense>()

    private var clickListener: ItemClickListener? = null

    private val colors = intArrayOf(
        R.color.theme_green,
        R.color.theme_primary
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == LicenseViewType.LIST.ordinal) {
            LicenseStatusHolder(parent)
        }
        else {
            LicensePhotoHolder(parent)
        }

    override fun onBindViewHolder(holder: LicenseHolder, position: Int) {
        bindLicense(holder, position)
    }

    private fun bindLicense(holder: LicenseHolder, position: Int) {
        val item = licenses[position]
        // The tint is a colour resource id picked from colors by position. It is turned into a
        // ColorStateList only by LicenseStatusHolder.
        val tintColor = getCyclic(colors, position)
        holder.bind(item, tintColor)
        holder.itemView.setOnClickListener {
            // The holder is passed along with the item so the listener can reach its views.
            clickListener?.onItemClick(position, holder, item)
        }
    }

    fun setOnLicenseClickListener(listener: ItemClickListener) {
        clickListener = listener
    }

    fun setLicenses(data: List<ModelLicense>) {
        licenses.clear()
        licenses.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = licenses.size

    override fun getItemViewType(position: Int): Int =
        if (layoutManager.w3() == 1)
            LicenseViewType.LIST.ordinal
        else
            LicenseViewType.GRID.ordinal

    abstract class LicenseHolder(
        itemView: View
    ): RecyclerView.ViewHolder(itemView) {
        /**
         * Both layouts must contain alarmIcon, typeText and tintIcon. These fields are non-null,
         * so a missing id fails when the holder is built.
         */
        private val alarmIcon: ImageView = itemView.findViewById(R.id.alarmIcon)
        private val typeText: TextView = itemView.findViewById(R.id.typeText)
        private val tintIcon: ImageView = itemView.findViewById(R.id.tintIcon)

        open fun bind(item: ModelLicense, tintColor: Int) {
            typeText.text = item.licenseType?.name

            // An expiring or expired status takes priority over the reminder icon.
            if (item.licenseStatus == LicenseStatus.ABOUT_TO_EXPIRE ||
                item.licenseStatus == LicenseStatus.EXPIRED) {
                alarmIcon.visibility = View.VISIBLE
                alarmIcon.setImageResource(R.drawable.ic_notification_24dp)
            }
            else if (item.isReminderOn) {
                alarmIcon.visibility = View.VISIBLE
                alarmIcon.setImageResource(R.drawable.ic_alarm_check)
            }
            else {
                // Reset explicitly because a recycled holder may still show the icon from an
                // earlier license.
                alarmIcon.visibility = View.GONE
            }

            Glide
                .with(itemView.context)
                .load(item.licensePhotoUrl)
                .I0()
            Glide
                .with(itemView.context)
                .load(item.licensePhotoUrlBack)
                .I0()
        }

        fun getTintIcon() = tintIcon

    }

    class LicensePhotoHolder(
        itemView: View
    ): LicenseHolder(itemView) {
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.item_license_photo, parent, false)
        )

        override fun bind(item: ModelLicense, tintColor: Int) {
            // tintColor is not used in the photo layout. The front photo fills the tint icon
            // instead.
            super.bind(item, tintColor)
            Glide
                .with(itemView.context)
                .load(item.licensePhotoUrl)
                .into(getTintIcon())
        }
    }

    class LicenseStatusHolder(
        itemView: View
    ): LicenseHolder(itemView) {
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.item_license_status, parent, false)
        )

        /**
         * Only item_license_status has this view, so it is declared here and not in the base
         * holder.
         */
        private val statusText: TextView = itemView.findViewById(R.id.statusText)

        override fun bind(item: ModelLicense, tintColor: Int) {
            super.bind(item, tintColor)

            val context = itemView.context
            val status = when (item.licenseStatus) {
                // Any status other than EXPIRED, null included, is shown as an "expires on" date.
                LicenseStatus.EXPIRED -> context.getString(R.string.license_statuses_expired, item.expiryDate)
                else -> context.getString(R.string.license_statuses_expires_on, item.expiryDate)
            }
            statusText.text = status
            getTintIcon().imageTintList = getColorStateListFromRes(context, tintColor)
        }
    }
}
