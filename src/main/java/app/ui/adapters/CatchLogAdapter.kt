package app.ui.adapters

import app.ui.listeners.ItemClickListener
import app.ui.listeners.LoadMoreListener
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mapper.CatchLogListMapper
import app.ui.helpers.getColorFromRes
import app.ui.helpers.getColorStateListFromRes
import com.bumptech.glide.b_2
import com.bumptech.glide.load.resource.bitmap.A_2
import com.bumptech.glide.load.resource.bitmap.k_2
import com.galnenix.R
import com.galnenix.repository.CatchRepository
import com.galnenix.repository.models.ModelCatchLog
import com.galnenix.repository.models.TypeCatchLog

/**
 * Paged catch log list with one footer row after the items. The footer shows the loading state.
 */
class CatchLogAdapter(private val layoutManager: GridLayoutManager, private val loadMoreListener: LoadMoreListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemClickListener: ItemClickListener? = null
    private val items = mutableListOf<ModelCatchLog>()
    /**
     * Holds until the first setPagingState call.
     */
    private var loadingState: LoadingState = LoadingState.LOADING


    fun setItemClickListener(listener: ItemClickListener) { itemClickListener = listener }

    /**
     * Replaces the items with the mapped logs of the state. Exhausted, Cached and Error all end
     * paging, Loaded allows more, and Loading shows progress.
     */
    fun setPagingState(data: CatchRepository.CatchLogsState) {
        items.clear()
        items.addAll(CatchLogListMapper.map(data.getCatchLogs()))

        loadingState = when (data) {
            is CatchRepository.CatchLogsState.Exhausted -> LoadingState.NO_MORE_ITEMS
            is CatchRepository.CatchLogsState.Cached -> LoadingState.NO_MORE_ITEMS
            is CatchRepository.CatchLogsState.Error -> LoadingState.NO_MORE_ITEMS
            is CatchRepository.CatchLogsState.Loaded -> LoadingState.LOAD_MORE
            is CatchRepository.CatchLogsState.Loading -> LoadingState.LOADING
        }

        notifyDataSetChanged()
    }

    // One extra row at the end for the loading footer
    override fun getItemCount(): Int {
        // An empty list shows no footer either. For example, 10 items give 11 rows, with the
        // footer at position 10.
        if (items.size == 0) return 0
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // When layoutManager.w3() returns 1 the list layouts are used, and any other value picks
        // the grid layouts. In both cases only the last row gets a loader type.
        return if (layoutManager.w3() == 1) {
            when (position < itemCount -1) {
                true -> LayoutType.LIST.ordinal
                false -> LayoutType.LIST_LOADER.ordinal
            }
        } else {
            when (position < itemCount -1) {
                true -> LayoutType.GRID.ordinal
                false -> LayoutType.GRID_LOADER.ordinal
            }
        }
    }

    /**
     * The footer row binds a LoadingStateHolder, so items[position] is only read for positions
     * below items.size.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CatchLogHolder) {
            val catchLog = items[position]
            holder.bind(catchLog)
            holder.itemView.setOnClickListener {
                // The position captured here is the one from this bind.
                itemClickListener?.onItemClick(position, holder, catchLog)
            }
            return
        }

        if (holder is LoadingStateHolder) {
            holder.bind(loadingState)
            return
        }
    }

    /**
     * GRID_LOADER and any unknown type fall through to the grid loader holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LayoutType.LIST.ordinal -> ListCatchLogHolder(parent)
            LayoutType.GRID.ordinal -> GridCatchLogHolder(parent)
            LayoutType.LIST_LOADER.ordinal -> ListLoaderHolder(parent)
            else -> DefaultLoaderHolder(parent)
        }
    }


    /**
     * Ordinals serve as view type ids on both sides, so reordering keeps creation and lookup
     * consistent.
     */
    enum class LayoutType { LIST, GRID, LIST_LOADER, GRID_LOADER }
    enum class LoadingState { LOAD_MORE, LOADING, NO_MORE_ITEMS }

    abstract class CatchLogHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val thumbnailView = itemView.findViewById<ImageView>(R.id.thumbnailImageView)
        private val nameView = itemView.findViewById<TextView>(R.id.nameTextView)
        val dateView = itemView.findViewById<TextView>(R.id.dateTextView)

        /**
         * Sets the shared fields. Subclasses call this first and then fill dateView with their own
         * date format.
         */
        open fun bind(item: ModelCatchLog) {
            nameView.text = item.name
            Log.e("thumbnail image", item.imageUrl)
            b_2.t(itemView.context)
                .v(item.imageUrl)
                .m0(k_2(), A_2(itemView.context.resources.getDimensionPixelSize(R.dimen.card_corner_radius))
                )
                .z0(thumbnailView)
        }
    }

    class ListCatchLogHolder(itemView: View): CatchLogHolder(itemView) {
        constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.log_item_vertical, parent, false))

        private val typeView = itemView.findViewById<TextView>(R.id.typeTextView)

        override fun bind(item: ModelCatchLog) {
            super.bind(item)

            dateView.text = item.dateList

            // Text and tint are always set together so that a recycled row never keeps the other
            // type's colours.
            when (item.type) {
                TypeCatchLog.LIVE -> {
                    typeView.text = itemView.context.getString(R.string.text_live)

                    typeView.setTextColor(getColorFromRes(itemView.context, R.color.green_800))
                    typeView.backgroundTintList = getColorStateListFromRes(itemView.context, R.color.green_800)
                }

                TypeCatchLog.IMPORTED -> {
                    typeView.text = itemView.context.getString(R.string.text_imported)

                    typeView.setTextColor(getColorFromRes(itemView.context, R.color.orange_800))
                    typeView.backgroundTintList = getColorStateListFromRes(itemView.context, R.color.orange_800)
                }
            }
        }
    }

    class GridCatchLogHolder(itemView: View): CatchLogHolder(itemView) {
        constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.log_item_grid, parent, false))

        override fun bind(item: ModelCatchLog) {
            super.bind(item)

            dateView.text = item.dateGrid
        }
    }

    abstract class LoadingStateHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        private val messageView: TextView = itemView.findViewById(R.id.messageTextView)

        /**
         * Every branch sets both visibilities, because one holder can show different states across
         * binds.
         */
        fun bind(loadingState: LoadingState) {
            when (loadingState) {
                LoadingState.LOADING -> {
                    progressBar.visibility = View.VISIBLE
                    messageView.visibility = View.GONE
                }

                LoadingState.NO_MORE_ITEMS -> {
                    progressBar.visibility = View.GONE
                    messageView.visibility = View.VISIBLE
                    messageView.text = itemView.context.getString(R.string.empty_list_alert)
                }

                LoadingState.LOAD_MORE -> {
                    progressBar.visibility = View.GONE
                    messageView.visibility = View.VISIBLE
                    messageView.text = itemView.context.getString(R.string.fetching_more_items_alert)
                }
            }
        }
    }

    class ListLoaderHolder(itemView: View): LoadingStateHolder(itemView) {
        constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.load_more_item_vertical, parent, false))
    }

    class DefaultLoaderHolder(itemView: View) : LoadingStateHolder(itemView) {
        constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.load_more_item_grid, parent, false))
    }

    companion object {

    }
}
