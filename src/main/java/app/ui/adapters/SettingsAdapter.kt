/*
 * Renders a settings screen built from several kinds of rows. Each model's viewType picks the
 * layout and holder class. onBindViewHolder then casts the model to the type that matches that
 * holder and wires the clicks. Clicks reach the single OnItemClickListener as a pair of position
 * and action code. Every click handler is wrapped in ThrottledClickListener. The header row shows
 * a sign-in prompt in place of profile data when the current user is anonymous.
 */
package app.ui.adapters

import app.adapter.PaddingViewHolder

import app.ui.listeners.OnItemClickListener

import app.ui.helpers.ThrottledClickListener

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.SettingsModel
import com.galnenix.utils.AuthManager

class SettingsAdapter(private val listener: OnItemClickListener<Int>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each model's viewType must agree with its subclass, because onBindViewHolder casts by holder
     * type. A SettingsTitle carrying viewType 3, for example, would be cast to SettingsItem and
     * throw ClassCastException.
     */
    private val items = mutableListOf<SettingsModel>()

    fun setItems(data: List<SettingsModel>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Codes outside 1 to 7 fall back to ItemViewHolder. For example, viewType 9 builds an
     * ItemViewHolder, and binding then requires that model to be a SettingsItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> HeaderViewHolder(parent)
            2 -> TitleViewHolder(parent)
            3 -> ItemViewHolder(parent)
            4 -> OnlyLabelViewHolder(parent)
            5 -> VersionViewHolder(parent)
            6 -> PaddingViewHolder(parent)
            7 -> DeleteAccountViewHolder(parent)
            else -> ItemViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // TitleViewHolder is bound but gets no click listener. VersionViewHolder and
        // PaddingViewHolder match no branch here, so they are neither bound nor clickable.
        when (holder) {
            is HeaderViewHolder -> {
                holder.bind(item as SettingsModel.SettingsHeader)
                // The position captured at bind time is the one reported, not the holder's adapter
                // position at the moment of the click.
                holder.itemView.setOnClickListener(ThrottledClickListener { notifyItemClick(position, it) })
            }

            is TitleViewHolder -> {
                holder.bind(item as SettingsModel.SettingsTitle)
            }

            is ItemViewHolder -> {
                holder.bind(item as SettingsModel.SettingsItem)
                holder.itemView.setOnClickListener(ThrottledClickListener { notifyActionClick(position, item, it) })
            }

            is OnlyLabelViewHolder -> {
                holder.bind(item as SettingsModel.SettingsItemOnlyLabel)
                holder.itemView.setOnClickListener(ThrottledClickListener { notifyLabelClick(position, item, it) })
            }

            is DeleteAccountViewHolder -> {
                holder.bind(item as SettingsModel.SettingsItemDeleteAccount)
                // Only the label is clickable on the delete-account row, not the whole itemView.
                holder.labelView.setOnClickListener(ThrottledClickListener { notifyDeleteAccountClick(position, item, it) })
            }
        }
    }

    /**
     * The header reports the fixed action code 21, not a value taken from its model. The view
     * argument is not used.
     */
    private fun notifyItemClick(position: Int, view: View) {
        listener.onItemClick(position, 21)
    }

    /**
     * This cast holds because only the ItemViewHolder branch, which has already cast to
     * SettingsItem, calls this method.
     */
    private fun notifyActionClick(position: Int, item: SettingsModel, view: View) {
        listener.onItemClick(position, (item as SettingsModel.SettingsItem).action)
    }

    private fun notifyLabelClick(position: Int, item: SettingsModel, view: View) {
        listener.onItemClick(position, (item as SettingsModel.SettingsItemOnlyLabel).action)
    }

    private fun notifyDeleteAccountClick(position: Int, item: SettingsModel, view: View) {
        listener.onItemClick(position, (item as SettingsModel.SettingsItemDeleteAccount).action)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val usernameView: TextView = itemView.findViewById(R.id.username)
        private val emailView: TextView = itemView.findViewById(R.id.email)
        private val initialView: TextView = itemView.findViewById(R.id.initial)

        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_item_settings_header, parent, false)
        )

        /**
         * The anonymous branch sets the username line to VISIBLE explicitly. A recycled holder may
         * have hidden it earlier through the blank-username case below.
         */
        fun bind(item: SettingsModel.SettingsHeader) {

            // When isAnonymous is true for the current user, the bind returns early after clearing
            // initialView and showing the username line.
            AuthManager.getInstance().getCurrentUser()?.let {
                if (it.isAnonymous) {
                    initialView.text = ""
                    usernameView.visibility = View.VISIBLE
                    usernameView.text = "Sign-in/Sign-up"
                    emailView.text = "Create a TackleBox Account"
                    return
                }
            }

            // This part runs when there is no current user or the user is not anonymous. All
            // header text then comes from the model's userInfo.
            val user = item.userInfo
            usernameView.text = user.username
            emailView.text = user.email
            initialView.text = user.initial
            // isBlank also counts whitespace-only names, so a username of "  " hides the line.
            usernameView.visibility = when (user.username.isBlank()) {
                true -> View.GONE
                false -> View.VISIBLE
            }

        }
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.title)

        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_item_settings_title, parent, false)
        )

        fun bind(item: SettingsModel.SettingsTitle) {
            titleView.text = item.title
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.icon)
        private val headingView: TextView = itemView.findViewById(R.id.heading)
        private val subHeadingView: TextView = itemView.findViewById(R.id.subHeading)
        private val strokeView: View = itemView.findViewById(R.id.vStroke)

        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_item_settings_items, parent, false)
        )

        fun bind(item: SettingsModel.SettingsItem) {
            iconView.setImageResource(item.icon)
            headingView.text = item.heading
            subHeadingView.text = item.subHeading
            // A null subheading and an empty one both hide the line. The text is still assigned
            // first, so a null clears any text left by a recycled row.
            subHeadingView.visibility = when {
                item.subHeading != null && item.subHeading!!.isNotEmpty() -> View.VISIBLE
                else -> View.GONE
            }
            // Any value other than true hides the divider stroke.
            strokeView.visibility = when (item.stroke) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    class OnlyLabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val labelView: TextView = itemView.findViewById(R.id.label)

        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_item_settings_item_only_label, parent, false)
        )

        fun bind(item: SettingsModel.SettingsItemOnlyLabel) {
            labelView.text = item.label
        }
    }

    class VersionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val versionView: TextView = itemView.findViewById(R.id.version)

        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_item_settings_version, parent, false)
        ) {
            // There is no bind for this holder, so the text is set once when the holder is
            // created. It formats version_info with two fixed arguments and ignores the model.
            versionView.text = itemView.context.getString(R.string.version_info, "5.4", 214)
        }
    }

    class DeleteAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Public so that the adapter can attach the delete click to the label alone.
         */
        val labelView: TextView = itemView.findViewById(R.id.label)

        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_item_settings_delete_account, parent, false)
        )

        fun bind(item: SettingsModel.SettingsItemDeleteAccount) {
            labelView.text = item.label
        }
    }
}
