/*
 * Shows a searchable, filterable list of species that switches between a two-column grid and a
 * one-column indexed list, and passes each user choice to a SearchViewModel scoped to the host
 * activity. Text edits, tab changes and the popup filter menu push their state into the view model
 * through handleSearch, handleType and updateSpeciesFilter. The fragment then redraws from the
 * LiveData it observes: species lists, a view state, scroll and keyboard signals, navigation, a
 * saved filter, a saved scroll state and three location sources. The three filter flags and
 * gridMode are held in the fragment itself, and refreshFilters sends them on and reapplies the
 * layout. The last emitted location is kept so the retry button on the no-region error can open
 * the location picker with it.
 */
package app.fragments

import app.ui.binding.SearchListBinding
import app.ui.helpers.GridSpacingDecoration
import app.ui.helpers.hideKeyboard
import app.ui.helpers.setTextWithCursorToEnd
import app.ui.adapters.SpeciesAdapter
import app.ui.listeners.OnItemClickListener
import com.galnenix.R
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.ModelSpecies
import com.galnenix.viewmodels.SearchFilter
import com.galnenix.viewmodels.SearchType
import com.galnenix.viewmodels.SearchViewModel
import com.galnenix.viewmodels.ViewState
import com.google.android.material.tabs.TabLayout
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

/**
 * showSpecies writes to the lateinit adapter, which is assigned in setupViews, so species data
 * must not be delivered before setupViews has run.
 */
class SearchFragment : BaseFragment<SearchViewModel, SearchListBinding>() {

    /**
     * The three filter flags start off and are flipped by the popup menu. They reach the view
     * model through refreshFilters and live in this fragment instance, so a new instance starts
     * with all three off.
     */
    private var filterProtected: Boolean = false
    private var filterEdible: Boolean = false
    private var filterIntroduced: Boolean = false
    /**
     * Lazy because requireActivity needs an attached fragment; the list is built on first use in
     * setupViews and then reused for the life of this instance.
     */
    private val tabTitles: ArrayList<String> by lazy { createTabTitles() }
    /**
     * A single lazy instance lets updateGridLayout remove exactly the decoration object that was
     * added; a fresh object each time would leave the old one attached.
     */
    private val spacingDecoration: GridSpacingDecoration by lazy { createSpacingDecoration() }
    /**
     * Holds whichever of the three location sources emitted last, including null when that
     * emission was null or of another type.
     */
    private var selectedLocation: ModelLocation? = null
    /**
     * Starts true to match the two-span GridLayoutManager and the hidden index bar that setupViews
     * sets up.
     */
    private var gridMode: Boolean = true
    private lateinit var adapter: SpeciesAdapter

    /**
     * The final argument 2 equals the span count that setupViews and updateGridLayout use for grid
     * mode.
     */
    private fun createSpacingDecoration(): GridSpacingDecoration {
        val spacingInPx =
            resources.getDimensionPixelSize(R.dimen.item_spacing)
        val spacingInPxSrc =
            resources.getDimensionPixelSize(R.dimen.item_spacing_search)
        return GridSpacingDecoration(spacingInPx, spacingInPxSrc, 2)
    }

    /**
     * Returns true for any action id so the editor treats the action as handled; the search itself
     * already runs on every text change, so this only hides the keyboard.
     */
    private fun onSearchActionDone(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        binding.etSearch.hideKeyboard()
        return true
    }

    /**
     * Setting empty text fires the TextWatcher's afterTextChanged, which hides the clear button
     * and sends an empty query to the view model.
     */
    private fun clearSearchText(v: View) {
        binding.etSearch.setText("")
    }

    /**
     * The menu is inflated and styled again on every tap, so it always reflects the current flags.
     * Items are read by position 0 to 3, so the order in filter_menu must stay switch, protected,
     * edible, introduced. setForceShowIcon exists from API 29, hence the guard.
     */
    private fun showOptionsMenu(view: View) {
        val popupMenu = PopupMenu(requireContext(), view)
        requireActivity().menuInflater.inflate(R.menu.filter_menu, popupMenu.menu)

        if (Build.VERSION.SDK_INT >= 29) {
            popupMenu.setForceShowIcon(true)
        }

        val switchViewItem = popupMenu.menu.getItem(0)
        val protectedItem = popupMenu.menu.getItem(1)
        val edibleItem = popupMenu.menu.getItem(2)
        val introducedItem = popupMenu.menu.getItem(3)

        // The switch item offers the other mode: in grid mode it shows the list icon and caption,
        // otherwise the grid icon and caption.
        if (gridMode) {
            switchViewItem.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_list)
            val filterListColor =
                ContextCompat.getColor(requireContext(), R.color.colorOnSecondaryDark)

            val drawableList: Drawable? = switchViewItem.icon
            if (drawableList != null) {
                // Both entries of the ColorStateList hold the same colour, so the icon looks the
                // same whether selected or not; the empty state set matches every other state.
                val stateList = arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf()
                )
                val colorList = intArrayOf(
                    filterListColor,
                    filterListColor
                )
                drawableList.setTintList(ColorStateList(stateList, colorList))
            }

            val modeListString = requireContext().getString(R.string.show_list_menu)
            val modeListSpannable = SpannableString(modeListString)
            modeListSpannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorAccentLight
                    )
                ), 0, modeListSpannable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            switchViewItem.title = modeListSpannable
        } else {
            switchViewItem.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_grid)
            val filterListColor =
                ContextCompat.getColor(requireContext(), R.color.colorOnSecondaryDark)

            val drawableList: Drawable? = switchViewItem.icon
            if (drawableList != null) {
                val stateList = arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf()
                )
                val colorList = intArrayOf(
                    filterListColor,
                    filterListColor
                )
                drawableList.setTintList(ColorStateList(stateList, colorList))
            }

            val modeGridString = requireContext().getString(R.string.show_grid_menu)
            val modeGridSpannable = SpannableString(modeGridString)
            modeGridSpannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorAccentLight
                    )
                ), 0,
                modeGridSpannable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            switchViewItem.title = modeGridSpannable
        }

        // Unlike the edible and introduced items, this caption names the protected category while
        // that filter is on and the all caption while it is off.
        val filterCaption = requireContext().getString(
            if (filterProtected) {
                R.string.protected_category
            } else {
                R.string.all_category
            }
        )
        val filterCaptionSpannable = SpannableString(
            filterCaption
        )

        val protectedItemView = protectedItem.actionView
        protectedItemView?.setPadding(20, 20, 20, 20)

        // The protected icon keeps the drawable from the menu resource and is only recoloured:
        // rust while the filter is on, neutral otherwise.
        val filterProtectedIcon = protectedItem.icon
        if (filterProtectedIcon != null) {
            val stateList = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            )
            val colorList = intArrayOf(
                ContextCompat.getColor(
                    requireContext(), if (filterProtected) {
                        R.color.colorRustInverted
                    } else {
                        R.color.colorOnSecondaryDark
                    }
                ),
                ContextCompat.getColor(
                    requireContext(),
                    if (filterProtected) {
                        R.color.colorRustInverted
                    } else {
                        R.color.colorOnSecondaryDark
                    }
                )
            )
            filterProtectedIcon.setTintList(ColorStateList(stateList, colorList))
        }

        val color =
            ContextCompat.getColor(requireContext(), R.color.colorAccentLight)
        filterCaptionSpannable.setSpan(
            ForegroundColorSpan(color),
            0,
            filterCaptionSpannable.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        protectedItem.title = filterCaptionSpannable

        // edible
        val filterCaptionEdibleString = requireContext().getString(
            if (filterEdible) {
                R.string.all_category_edible
            } else {
                R.string.edible_category
            }
        )
        val filterCaptionEdibleSpannable =
            SpannableString(filterCaptionEdibleString)

        // The edible icon is replaced on each build, so the tint below applies to the newly loaded
        // drawable.
        edibleItem.icon = ContextCompat.getDrawable(
            requireContext(), if (filterEdible) R.drawable.ic_grill
            else R.drawable.ic_ingredients
        )
        val filterEdibleIcon = edibleItem.icon
        if (filterEdibleIcon != null) {
            val stateList = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            )
            val colorList = intArrayOf(
                ContextCompat.getColor(
                    requireContext(), if (filterEdible) {
                        R.color.colorAccentLight
                    } else {
                        R.color.colorOnSecondaryDark
                    }
                ),
                ContextCompat.getColor(
                    requireContext(), if (filterEdible) {
                        R.color.colorAccentLight
                    } else {
                        R.color.colorOnSecondaryDark
                    }
                )
            )
            filterEdibleIcon.setTintList(ColorStateList(stateList, colorList))
        }

        val filterEdibleColor =
            ContextCompat.getColor(requireContext(), R.color.colorAccentLight)
        filterCaptionEdibleSpannable.setSpan(
            ForegroundColorSpan(filterEdibleColor), 0,
            filterCaptionEdibleSpannable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        edibleItem.title = filterCaptionEdibleSpannable

        // Same pattern as edible: the caption switches to the all-introduced text while the filter
        // is on, and the icon from the menu resource is tinted accent or neutral.
        val filterIntroducedString = requireContext().getString(
            if (filterIntroduced) {
                R.string.all_category_introduced
            } else {
                R.string.introduced_category
            }
        )
        val filterIntroducedSpannable =
            SpannableString(filterIntroducedString)

        val filterIntroducedIconDrawable = introducedItem.icon
        if (filterIntroducedIconDrawable != null) {
            val stateList = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            )
            val colorList = intArrayOf(
                ContextCompat.getColor(
                    requireContext(), if (filterIntroduced) {
                        R.color.colorAccentLight
                    } else {
                        R.color.colorOnSecondaryDark
                    }
                ),
                ContextCompat.getColor(
                    requireContext(), if (filterIntroduced) {
                        R.color.colorAccentLight
                    } else {
                        R.color.colorOnSecondaryDark
                    }
                )
            )
            filterIntroducedIconDrawable.setTintList(ColorStateList(stateList, colorList))
        }

        val filterIntroducedColor =
            ContextCompat.getColor(requireContext(), R.color.colorAccentLight)
        filterIntroducedSpannable.setSpan(
            ForegroundColorSpan(filterIntroducedColor),
            0,
            filterIntroducedSpannable.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        introducedItem.title = filterIntroducedSpannable

        // The listener is set before show; since the menu is rebuilt on the next tap, changed
        // flags appear the next time it opens.
        popupMenu.setOnMenuItemClickListener(::onOptionsMenuItemSelected)
        popupMenu.show()
    }

    /**
     * Each known item flips one flag, calls refreshFilters and returns true to consume the click;
     * any other id returns false. Example: with all flags off, tapping edible sets filterEdible,
     * the clear icon becomes filled and the view model receives (false, false, true).
     */
    private fun onOptionsMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_item_change_type -> {
                gridMode = !gridMode
                refreshFilters()
                return true
            }

            R.id.menu_item_protected -> {
                filterProtected = !filterProtected
                refreshFilters()
                return true
            }

            R.id.menu_item_edible -> {
                filterEdible = !filterEdible
                refreshFilters()
                return true
            }

            R.id.menu_item_introduced -> {
                filterIntroduced = !filterIntroduced
                refreshFilters()
                return true
            }
        }

        return false
    }

    /**
     * A true emission only hides the keyboard; false does nothing.
     */
    private fun onSearchFocusChanged(
        isSearchBoxActive: Boolean
    ) {
        if (isSearchBoxActive) {
            binding.etSearch.hideKeyboard()
        }
    }

    /**
     * The click handler only reports the id, and the dialog opens here once the view model emits
     * it on its navigation LiveData.
     */
    private fun showSpeciesInfoDialog(speciesId: String) {
        val fragment = SpeciesDetailsFragment.newInstance(speciesId)
        fragment.show(parentFragmentManager, getString(R.string.tag_compact_species_info))
    }

    /**
     * A null filter leaves the tab and the text unchanged. Otherwise the tab is selected first and
     * then the query is written with the cursor at its end.
     */
    private fun applyFilter(searchFilter: SearchFilter?) {
        searchFilter?.let {
            binding.segmentControl.selectTab(
                searchTypeToTabIndex(it.type)
            )
            binding.etSearch.setTextWithCursorToEnd(it.searchQuery)
        }
    }

    /**
     * A null state keeps the current position. The state saved in onDestroyView is replayed here
     * when the next view starts observing, because LiveData hands its latest value to a new
     * observer.
     */
    private fun restoreRecyclerState(state: Parcelable?) {
        if (state != null)
            binding.indexedList.layoutManager?.onRestoreInstanceState(state)
    }

    /**
     * Each of the three location setters overwrites selectedLocation, so a null argument,
     * including a failed cast in observeViewModel, clears it.
     */
    private fun setAutomaticLocation(
        locationAutomatic: LocationState.LocationAutomatic?
    ) {
        this.selectedLocation =
            locationAutomatic?.location
    }

    private fun setManualLocation(
        locationManual: LocationState.LocationManual?
    ) {
        this.selectedLocation =
            locationManual?.defaultLocation
    }

    private fun setManualMapLocation(
        locationManualMap: LocationState.LocationManualMap?
    ) {
        this.selectedLocation =
            locationManualMap?.location
    }

    /**
     * The printed size is -1 for a null list; a null list leaves the adapter's contents unchanged.
     */
    private fun showSpecies(list: List<ModelSpecies>?) {
        println("Observed: ${list?.size ?: -1}")
        if (list != null) adapter.setSpecies(list)
    }

    /**
     * Any state other than LOADING, CONTENT and ERROR_NO_REGION falls through to the generic
     * error.
     */
    private fun renderViewState(viewState: ViewState) {
        println("State: ${viewState.name}")
        when (viewState) {
            ViewState.LOADING -> showLoading()
            ViewState.CONTENT -> showContent()
            ViewState.ERROR_NO_REGION -> showNoRegionError()
            else -> showGenericError()
        }
    }

    /**
     * Only a true emission scrolls; false leaves the position alone.
     */
    private fun scrollToTop(scroll: Boolean) {
        if (scroll) {
            binding.indexedList.scrollToPosition(0)
        }
    }

    /**
     * The empty-state view, the list and the toolbar's inner layout are toggled as a set:
     * showContent shows the list, showLoading shows the empty state, and both error views show the
     * inner layout.
     */
    private fun showContent() {
        binding.emptyState.root.visibility = View.GONE
        binding.indexedList.visibility = View.VISIBLE
        binding.toolbar.innerLayout.visibility = View.GONE
    }

    /**
     * Reuses the error layout but hides the subtitle and the retry button, so the user cannot
     * retry here.
     */
    private fun showGenericError() {
        showErrorView()
        binding.toolbar.subtitleText.visibility = View.GONE
        binding.toolbar.retryButton.visibility = View.GONE
    }

    /**
     * Both error paths set this same error title and retry caption; the callers then decide
     * whether the subtitle and the button are visible.
     */
    private fun showErrorView() {
        binding.emptyState.root.visibility = View.GONE
        binding.indexedList.visibility = View.GONE
        binding.toolbar.innerLayout.visibility = View.VISIBLE
        binding.toolbar.errorTitle.setText(R.string.no_location_access_android)
        binding.toolbar.retryButton.setText(R.string.retry_action)
    }

    private fun showLoading() {
        binding.emptyState.root.visibility = View.VISIBLE
        binding.indexedList.visibility = View.GONE
        binding.toolbar.innerLayout.visibility = View.GONE
    }

    /**
     * setOnClickListener replaces any earlier listener, so repeated no-region states do not stack
     * handlers.
     */
    private fun showNoRegionError() {
        showErrorView()
        binding.toolbar.subtitleText.visibility = View.VISIBLE
        binding.toolbar.subtitleText.setText(R.string.region_not_selected)
        binding.toolbar.retryButton.visibility = View.VISIBLE
        binding.toolbar.retryButton.setOnClickListener {
            openLocationSettings(it)
        }
    }

    private fun openLocationSettings(view: View) {
        // Nothing opens when hostActivity is null; selectedLocation stays null until one of the
        // location settings emits a value.
        hostActivity?.openPickLocation(selectedLocation)
    }

    /**
     * The title order must match the index mapping in searchTypeToTabIndex and
     * getSelectedSearchType: 0 all, 1 saltwater, 2 freshwater.
     */
    private fun createTabTitles(): ArrayList<String> = arrayListOf(
        requireActivity().getString(R.string.all_categories),
        requireActivity().getString(R.string.saltwater_category),
        requireActivity().getString(R.string.freshwater_category)
    )

    /**
     * The clear icon is filled when at least one filter is on. The flags are sent first, then the
     * selected tab's type, then the list layout is updated for gridMode.
     */
    private fun refreshFilters() {
        binding.iconImage.setImageResource(
            if (filterProtected || filterEdible || filterIntroduced)
                R.drawable.ic_clear_filled
            else
                R.drawable.ic_clear_empty
        )
        // The arguments go in the order protected, introduced, edible, which differs from the menu
        // order.
        viewModel.updateSpeciesFilter(
            filterProtected,
            filterIntroduced,
            filterEdible
        )
        viewModel.handleType(getSelectedSearchType())
        updateGridLayout()
    }

    /**
     * In grid mode the decoration is removed before it is added so it is never attached twice. The
     * index bar shows only in list mode. Both span changes apply only when the layout manager is a
     * GridLayoutManager.
     */
    private fun updateGridLayout() {
        if (gridMode) {
            binding.indexedList.removeItemDecoration(spacingDecoration)
            (binding.indexedList.layoutManager as? GridLayoutManager)?.spanCount = 2
            binding.indexedList.addItemDecoration(spacingDecoration)
            binding.indexedList.setIndexBarVisibility(false)
        } else {
            (binding.indexedList.layoutManager as? GridLayoutManager)?.spanCount = 1
            binding.indexedList.removeItemDecoration(spacingDecoration)
            binding.indexedList.setIndexBarVisibility(true)
        }
        // Marks every item as changed so the visible items are rebound after the mode switch; with
        // no adapter the count is 0.
        binding.indexedList.adapter?.notifyItemRangeChanged(0, binding.indexedList.adapter?.itemCount ?: 0)
    }

    private fun getSearchText(): String = binding.etSearch.text.toString()

    /**
     * SALTWATER maps to 1, ALL to 0, and FRESHWATER or any other type to 2.
     */
    private fun searchTypeToTabIndex(searchType: SearchType): Int = when (searchType) {
        SearchType.ALL -> 0
        SearchType.SALTWATER -> 1
        else -> 2
    }

    /**
     * Any position other than 0 or 1 maps to FRESHWATER.
     */
    private fun getSelectedSearchType() = when (binding.segmentControl.selectedTabPosition) {
        0 -> SearchType.ALL
        1 -> SearchType.SALTWATER
        else -> SearchType.FRESHWATER
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): SearchListBinding {
        return SearchListBinding.inflate(inflater, parent, false)
    }

    /**
     * Scoping to the activity lets the view model outlive this fragment's view, which is what
     * allows the saved scroll state and filter to be replayed after the view is recreated.
     */
    override fun createViewModel(): SearchViewModel {
        return ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
    }

    /**
     * The list always starts as a two-span grid with the decoration attached and the index bar
     * hidden, whatever gridMode holds.
     */
    override fun setupViews() {
        with(binding.indexedList) {
            setHasFixedSize(true)

            setIndexBarCornerRadius(0)

            setIndexBarColor(R.color.colorPrimarySemiTransparent)

            setIndexBarTextColor(R.color.colorOnSecondary)

            setIndexbarHighLightTextColor(R.color.colorAccent)

            setIndexBarHighLightTextVisibility(true)

            setIndexBarStrokeVisibility(false)

            setIndexBarTransparentValue(0f)

            setIndexTextSize(12)

            setIndexbarMargin(this@SearchFragment.resources.getDimension(R.dimen.items_14))

            setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat))

            addItemDecoration(spacingDecoration)

            setIndexBarVisibility(false)

            // The layout manager must be set before the adapter is built, because the adapter
            // constructor casts it to GridLayoutManager.
            layoutManager = GridLayoutManager(this@SearchFragment.context, 2)

            // Inside with(binding.indexedList), a bare adapter means the RecyclerView's property,
            // so the fragment's field needs this@SearchFragment; the list's adapter is assigned a
            // few lines below.
            this@SearchFragment.adapter = SpeciesAdapter(
                this@SearchFragment,
                layoutManager as GridLayoutManager
            )
                .apply {
                    setOnSpeciesClickListener(object : OnItemClickListener<ModelSpecies> {
                        override fun onItemClick(position: Int, item: ModelSpecies) {
                            // Only the id goes to the view model; the details dialog opens when it
                            // emits on getNavigateToSpeciesDetails.
                            viewModel.itemClicked(item.id)
                        }
                    })
                }

            adapter = this@SearchFragment.adapter
        }

        binding.segmentControl.setTabs(tabTitles)

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, including programmatic ones such as clearSearchText. The
            // clear button is hidden for an empty query, and each query is sent to handleSearch.
            override fun afterTextChanged(editable: Editable?) {
                val query = getSearchText()
                binding.clearButton.visibility =
                    when (query.isEmpty()) {
                        true -> View.GONE
                        else -> View.VISIBLE
                    }

                viewModel.handleSearch(query)
            }

            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        binding.etSearch.setOnEditorActionListener(::onSearchActionDone)

        binding.clearButton.setOnClickListener(::clearSearchText)

        binding.segmentControl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // The type is read from the control's selected position rather than from the tab
            // argument, so it matches getSelectedSearchType elsewhere; reselecting a tab sends
            // nothing.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val type = getSelectedSearchType()
                viewModel.handleType(type)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        binding.iconImage.setOnClickListener(::showOptionsMenu)
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are removed with the view and re-added
     * for the next view, which then receives each LiveData's latest value. The as? casts turn a
     * value of an unexpected type into null.
     */
    override fun observeViewModel() {
        viewModel.apply {
            getSpeciesData().observe(viewLifecycleOwner, ::showSpecies)
            viewState.observe(viewLifecycleOwner, ::renderViewState)
            getScrollTop().observe(viewLifecycleOwner, ::scrollToTop)
            getHideKeyboard().observe(viewLifecycleOwner, ::onSearchFocusChanged)
            getNavigateToSpeciesDetails().observe(viewLifecycleOwner, ::showSpeciesInfoDialog)
            getSearchFilter().observe(viewLifecycleOwner, ::applyFilter)
            getRecyclerScrollState().observe(viewLifecycleOwner) { restoreRecyclerState(it as? Parcelable) }
            automaticSettings.observe(viewLifecycleOwner) { setAutomaticLocation(it as? LocationState.LocationAutomatic) }
            manualSettings.observe(viewLifecycleOwner) { setManualLocation(it as? LocationState.LocationManual) }
            manualMapSettings.observe(viewLifecycleOwner) { setManualMapLocation(it as? LocationState.LocationManualMap) }
        }
    }

    /**
     * The scroll state is read through binding and stored before super.onDestroyView is called.
     * setValue runs on the main thread here, as LiveData requires.
     */
    override fun onDestroyView() {
        viewModel.getRecyclerScrollState().setValue(
            binding.indexedList.layoutManager?.onSaveInstanceState()
        )
        super.onDestroyView()
    }

    /**
     * Sends the selected tab's type to the view model again on every resume, before
     * super.onResume.
     */
    override fun onResume() {
        viewModel.handleType(getSelectedSearchType())
        super.onResume()
    }
}
