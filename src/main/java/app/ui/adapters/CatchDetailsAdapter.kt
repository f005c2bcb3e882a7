/*
 * Builds the catch detail screen from a list of CatchDetailsItem rows, each choosing its layout
 * through its viewType number. onCreateViewHolder turns that number into one of seven holder
 * classes, and onBindViewHolder checks the holder's class, casts the row to the matching item
 * subtype and binds it. Taps on the header icons, the basic-info placeholder texts and the
 * regulations text go to the CatchDetailsActions listener. A tap on the fish image opens the
 * header's image full screen in the fragment's activity.
 */
package app.ui.adapters

import app.listeners.CatchDetailsActions
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CatchBasicInfoViewHolder
import app.adapter.CatchDetailsHeaderViewHolder
import app.adapter.CatchEdibilityViewHolder
import app.adapter.TidesViewHolder
import app.adapter.ViewRegulationsViewHolder
import app.adapter.WeatherDetailsMoreViewHolder
import app.adapter.WeatherDetailsViewHolder
import app.ui.helpers.openFullScreen
import com.galnenix.repository.models.CatchDetailsItem

class CatchDetailsAdapter(private val fragment: Fragment, private val catchItemActionListener: CatchDetailsActions): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<CatchDetailsItem>()

    fun setItems(data: List<CatchDetailsItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemViewType(
        position: Int
    ): Int {
        // This number must match a case in onCreateViewHolder, and the row's subtype must match
        // the holder that case builds, or the cast in onBindViewHolder throws.
        return items[position].viewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // Types 0 to 5 each have their own holder; any other value, for example 6 or -1, falls
        // through to ViewRegulationsViewHolder.
        return when (viewType) {
            0 -> CatchDetailsHeaderViewHolder(parent)

            1 -> CatchBasicInfoViewHolder(parent)

            2 -> CatchEdibilityViewHolder(parent)

            3 -> WeatherDetailsViewHolder(parent)

            4 -> TidesViewHolder(parent)

            5 -> WeatherDetailsMoreViewHolder(parent)

            else -> ViewRegulationsViewHolder(parent)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Each branch returns once its holder type matches, so at most one bind runs per call.
        if (holder is CatchDetailsHeaderViewHolder) {
            holder.bind(items[position] as CatchDetailsItem.CatchDetailsHeader)

            holder.getLengthIcon().setOnClickListener {
                catchItemActionListener.onPrimaryAction()
            }
            holder.getWeightIcon().setOnClickListener {
                catchItemActionListener.onSecondaryAction()
            }
            // The image URL is read from items[position] when the tap happens, not when the row
            // was bound.
            holder.getFishImage().setOnClickListener {
                openFullScreen(
                    fragment.requireActivity() as AppCompatActivity,
                    (items[position] as CatchDetailsItem.CatchDetailsHeader).imageUrl
                )
            }

            return
        }

        if (holder is CatchBasicInfoViewHolder) {
            holder.bind(items[position] as CatchDetailsItem.CatchBasicInfo)

            // All three placeholder texts lead to the same onBasicInfoClick callback.
            holder.getNoLocationText().setOnClickListener {
                catchItemActionListener.onBasicInfoClick()
            }
            holder.getNoNotesText().setOnClickListener {
                catchItemActionListener.onBasicInfoClick()
            }
            holder.getNoTagText().setOnClickListener {
                catchItemActionListener.onBasicInfoClick()
            }

            return
        }

        // The edibility, weather and tide holders only display data and get no click handlers
        // here.
        if (holder is CatchEdibilityViewHolder) {
            holder.bind(items[position] as CatchDetailsItem.CatchEdibility)

            return
        }

        if (holder is WeatherDetailsViewHolder) {
            holder.bindCatchWeather(items[position] as CatchDetailsItem.WeatherDetailsBasic)

            return
        }

        if (holder is TidesViewHolder) {
            holder.bindCatchTides(items[position] as CatchDetailsItem.TidesDetails)

            return
        }

        if (holder is WeatherDetailsMoreViewHolder) {
            holder.bindCatchWeather(items[position] as CatchDetailsItem.WeatherDetailsMore)

            return
        }

        if (holder is ViewRegulationsViewHolder) {
            holder.bind(items[position] as CatchDetailsItem.ViewRegulations)

            holder.getRegulationsText().setOnClickListener {
                catchItemActionListener.onRegulations()
            }
        }
    }
}
