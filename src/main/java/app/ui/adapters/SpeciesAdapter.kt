package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.OnItemClickListener
import app.ui.binding.ImagePairBinding
import app.ui.binding.ImageSpaceTextBinding
import app.ui.binding.TextViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.A_2
import com.bumptech.glide.load.resource.bitmap.s_2
import com.galnenix.repository.models.ModelSpecies

/**
 * Lays species out either as a flat grid or as a list with a letter header row before each group;
 * the mode is read from layoutManager on every call.
 */
class SpeciesAdapter(
    private val fragment: Fragment,
    private val layoutManager: GridLayoutManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer {

    enum class ViewType {
        LIST, LIST_HEADER, GRID
    }

    /**
     * Adapter positions of the header rows, built by getSections().
     */
    private lateinit var mSectionPositions: ArrayList<Int>
    /**
     * Adapter position of each species, indexed like species, built by getSections().
     */
    private lateinit var mItemPositions: ArrayList<Int>
    private val species = ArrayList<ModelSpecies>()

    private var clickListener: OnItemClickListener? = null

    private fun getSpeciesAt(position: Int) =
        if (isList())
            /**
             * Maps an adapter position back to a species index. Example: for "Bass", "Bream" and
             * "Cod", mItemPositions is [1, 2, 4], so position 4 gives index 2, "Cod". Only item
             * positions are passed here, never header ones.
             */
            species[mItemPositions.indexOf(position)]
        else
            species[position]

    /**
     * The list mode (with headers) is used only when w3() is exactly 1.
     */
    private fun isList() = layoutManager.w3() == 1

    // Each new initial letter gets a header row placed before its first item
    override fun getSections(): Array<String> {
        // Example: for "Bass", "Bream" and "Cod", this returns ["B", "C"] with mSectionPositions
        // [0, 3] and mItemPositions [1, 2, 4]. Every name must be non-empty. The species should be
        // sorted by name, because a letter seen before gets no new header and its species lands
        // under whichever header came last.
        val sections = ArrayList<String>(26)
        mSectionPositions = ArrayList(26)
        mItemPositions = ArrayList(species.size)
        var pos = 0
        for (i in 0 until species.size) {
            val section = species[i].name[0].toString().uppercase()
            if (!sections.contains(section)) {
                sections.add(section)
                mSectionPositions.add(pos)
                pos++
            }
            mItemPositions.add(pos++)
        }
        return sections.toTypedArray()
    }

    fun setOnSpeciesClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    fun setSpecies(species: List<ModelSpecies>) {
        this.species.clear()
        this.species.addAll(species)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ViewType.LIST.ordinal -> {
                ListSpeciesHolder(parent)
            }
            ViewType.GRID.ordinal -> {
                GridSpeciesHolder(parent)
            }
            else -> {
                SectionHeaderHolder(parent)
            }
        }

    /**
     * In list mode every header adds a row: 3 species in 2 sections give 5 rows. getSections()
     * must have run first so that mSectionPositions is set.
     */
    override fun getItemCount() = if (isList()) species.size + mSectionPositions.size else species.size

    override fun getItemViewType(position: Int) =
        if (layoutManager.w3() == 1) {
            if (mSectionPositions.contains(position))
                ViewType.LIST_HEADER.ordinal
            else
                ViewType.LIST.ordinal
        }
        else
            ViewType.GRID.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SpeciesHolder -> {
                val item = getSpeciesAt(position)
                holder.bind(item)
                holder.itemView.setOnClickListener {
                    // In list mode this position counts header rows too, so it is not an index
                    // into the species list.
                    clickListener?.onItemClick(position, item)
                }
            }
            is SectionHeaderHolder -> {
                // Rebuilds both position lists from the current species before looking up this
                // header's letter.
                val sections = getSections()
                holder.bindTitle(sections[mSectionPositions.indexOf(position)])
            }
        }
    }

    override fun getSectionForPosition(position: Int): Int = 0

    /**
     * Throws if the section index is outside the list built by getSections().
     */
    override fun getPositionForSection(section: Int): Int = mSectionPositions[section]

    abstract class SpeciesHolder(view: View): RecyclerView.ViewHolder(view) {
        abstract fun bind(item: ModelSpecies)
    }

    class GridSpeciesHolder(private val binding: ImagePairBinding): SpeciesHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            ImagePairBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun bind(item: ModelSpecies) {
            binding.caption.text = item.name
            // GONE rather than INVISIBLE, so the row reuses no space for non-favourites; both
            // branches are set because holders are recycled.
            binding.leftIcon.visibility = if (item.favourite) View.VISIBLE
            else View.GONE
            Glide.with(binding.root.context)
                .load(item.referenceImgUrl)
                .Z(R.drawable.placeholder_species_large)
                .k0(A_2(binding.root.context.resources.getDimensionPixelSize(R.dimen.grid_card_corner_radius)))
                .into(binding.rightIcon)
        }
    }

    class ListSpeciesHolder(private val binding: ImageSpaceTextBinding): SpeciesHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            ImageSpaceTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun bind(item: ModelSpecies) {
            binding.titleText.text = item.name
            binding.subtitleText.text = item.scientificName
            binding.imageCenter.visibility = if (item.favourite) View.VISIBLE
            else View.GONE
            Glide.with(binding.root.context)
                .load(item.thumbImageUrl)
                .Z(R.drawable.placeholder_species)
                .m0(s_2(), A_2(binding.root.context.resources.getDimensionPixelSize(R.dimen.grid_card_corner_radius)))
                .into(binding.imageRight)
        }

    }

    class SectionHeaderHolder(private val binding: TextViewBinding): RecyclerView.ViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            TextViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        fun bindTitle(item: String) {
            binding.label.text = item
        }

    }

}
