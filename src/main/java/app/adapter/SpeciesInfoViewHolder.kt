package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapters.ImageListAdapter

import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.viewmodels.SpeciesDetailsViewModel
import com.google.android.material.tabs.TabLayout

/**
 * Header of the species details list: names, reference images, the favourite toggle and the page
 * tabs (0 regulations, 1 profile). Toggle and tabs report to the fragment's SpeciesDetailsViewModel.
 */
class SpeciesInfoViewHolder(itemView: View, fragment: Fragment) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup, fragment: Fragment) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.species_info_header, parent, false), fragment
    )

    private val nameText: TextView = itemView.findViewById(R.id.species_name)
    private val scientificNameText: TextView = itemView.findViewById(R.id.species_scientific_name)
    private val imagesList: RecyclerView = itemView.findViewById(R.id.species_images)
    private val favouriteToggle: CheckBox = itemView.findViewById(R.id.species_favourite)
    private val pageTabs: TabLayout = itemView.findViewById(R.id.species_tabs)
    private val imagesAdapter = ImageListAdapter(fragment)
    private val viewModel = ViewModelProvider(fragment)[SpeciesDetailsViewModel::class.java]

    init {
        imagesList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        imagesList.adapter = imagesAdapter
        // A click, unlike a checked-change listener, fires only for the user, not for bind.
        favouriteToggle.setOnClickListener { viewModel.favoriteMarked(favouriteToggle.isChecked) }
        // Selecting the page already shown (as bind does) is ignored by the view model.
        pageTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = viewModel.onPageChanged(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    fun bind(item: SpeciesDetailsItem.SpeciesInfoHeader) {
        nameText.text = item.name
        scientificNameText.text = item.scientificName
        imagesAdapter.setItems(item.referenceImageUrls)
        favouriteToggle.isChecked = item.favourite
        pageTabs.getTabAt(item.currentTab)?.select()
    }
}
