/*
 * Shows a weather forecast as a horizontal strip of days above a vertical list of detail rows,
 * with arrow buttons that page through the days. setupViews builds both lists and a scroll
 * listener that shows or hides the arrows. observeViewModel then sends each view model stream to a
 * handler that updates an adapter, the title, the loading footer or the error panel. The view
 * model comes from the activity scope, so it outlives this fragment's view.
 */
package app.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.WeatherDayAdapter
import app.ui.adapters.WeatherDetailsAdapter
import app.ui.binding.ContentListBinding
import app.ui.helpers.SpacingItemDecoration
import app.ui.listeners.OnItemClickListener
import com.galnenix.R
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.ModelWeatherError
import com.galnenix.repository.models.ModelWeatherDay
import com.galnenix.repository.models.WeatherDetailsItem
import com.galnenix.viewmodels.WeatherViewModel

class WeatherFragment :
    BaseFragment<WeatherViewModel,ContentListBinding>(),
    OnItemClickListener<Int>
{

    /**
     * Holds the location from whichever of the automatic or manual settings emitted last. The
     * error panel's map action hands it to openPickLocation, and it is null until one of them
     * emits.
     */
    private var location:ModelLocation? = null

    private val daysAdapter by lazy { createDaysAdapter() }
    private val hoursAdapter by lazy { createHoursAdapter() }

    private fun createDaysAdapter():WeatherDayAdapter{
        return WeatherDayAdapter(this)
    }

    private fun createHoursAdapter():WeatherDetailsAdapter{
        return WeatherDetailsAdapter(this)
    }

    private fun onMapSettingsClick(view: View?){
        hostActivity?.openPickLocation(location)
    }

    private fun onSettingsClick(view: View?){
        hostActivity?.openWallet()
    }

    /**
     * Any non-null value shows the dialog, false included; only null is ignored.
     */
    private fun onLocationDisabled(changed:Boolean?){
        changed?.let{ hostActivity?.showLocationDialog() }
    }

    private fun onAutomaticLocation(settings: LocationState.LocationAutomatic?){
        this@WeatherFragment.location = settings?.location
    }

    private fun onManualLocation(settings: LocationState.LocationManualMap?){
        this@WeatherFragment.location = settings?.location
    }

    /**
     * A null pair clears the days and hides both arrows, and an empty list hides them too. A
     * non-empty list only replaces the items, leaving arrow visibility to the scroll listener. The
     * Int is passed to the adapter unchanged.
     */
    private fun onDaysChanged(days: Pair<List<ModelWeatherDay>,Int>?){
        if(days==null){
            daysAdapter.setItems(emptyList(),0)
            binding.llLeft.visibility = View.GONE
            binding.llRight.visibility = View.GONE
        }else{
            daysAdapter.setItems(days.first,days.second)

            if(days.first.isEmpty()){
                binding.llLeft.visibility = View.GONE
                binding.llRight.visibility = View.GONE
            }
        }
    }

    /**
     * Null and empty both end in an empty list, so the detail rows never keep earlier entries.
     */
    private fun onHoursChanged(hours:List<WeatherDetailsItem>?){
        if(!hours.isNullOrEmpty()){
            hoursAdapter.setItems(hours)
        }else{
            hoursAdapter.setItems(emptyList())
        }
    }

    private fun onLocationName(name:String?){
        binding.titleText.text = name ?: ""
    }

    /**
     * Only an explicit true shows the footer; false and null both hide it.
     */
    private fun onLoadingChanged(loading:Boolean?){
        binding.footerPanel.container.visibility = if(loading==true)View.VISIBLE else View.GONE
    }

    // Moves the day list by the given number of items, kept within the list bounds
    private fun scrollByDays(dash:Int){
        val recycler = binding.primaryList
        val manager = recycler.layoutManager as LinearLayoutManager
        val last = daysAdapter.itemCount - 1
        val first = manager.findLastVisibleItemPosition()
        val last2 = manager.findFirstVisibleItemPosition()

        // A forward move starts from the last visible day (held in first), and a backward move
        // starts from the first visible day (held in last2). For example, with 10 days and days 2
        // to 4 visible, +3 targets 7, while -3 targets -1, which coerceIn raises to 0.
        val index = if(dash>0) (first + dash) else (last2 + dash)
        val toPosition = index.coerceIn(0,last)
        recycler.smoothScrollToPosition(toPosition)
    }

    private fun onRetryClick(view: View?){
        navigateUp()
    }

    private fun onPreviousClick(view: View?){
        scrollByDays(-3)
    }

    private fun onNextClick(view: View?){
        scrollByDays(3)
    }

    /**
     * Null hides the panel. Otherwise the title, message and icon come from the error, and action
     * codes 0, 1 and 2 each set the button's label and handler. Any other code leaves the label
     * and handler from the previous error in place.
     */
    private fun onWeatherError(error: ModelWeatherError?){
        if(error==null){
            binding.toolbar.errorPanel.visibility = View.GONE
        }else{
            binding.toolbar.errorPanel.visibility = View.VISIBLE

            binding.toolbar.errorTitle.text = error.title
            binding.toolbar.subtitleText.text = error.message
            binding.toolbar.icon.setImageResource(error.icon)

            when(error.action){
                0 ->{
                    binding.toolbar.errorAction.setText(R.string.label_buy)
                    binding.toolbar.errorAction.setOnClickListener(this::onRefreshClick)
                }
                1 ->{
                    binding.toolbar.errorAction.setText(R.string.label_map)
                    binding.toolbar.errorAction.setOnClickListener(this::onMapSettingsClick)
                }
                2 ->{
                    binding.toolbar.errorAction.setText(R.string.label_settings)
                    binding.toolbar.errorAction.setOnClickListener(this::onSettingsClick)
                }
            }
        }
    }

    private fun onRefreshClick(view: View?){
        viewModel.refreshWeatherInfo()
    }

    fun setRetryVisible(visible:Boolean){
        when(visible){
            true->{
                binding.statusPanel.retryButton.visibility = View.VISIBLE
                binding.statusPanel.retryButton.setOnClickListener(this::onRetryClick)
            }
            false->{
                binding.statusPanel.retryButton.visibility = View.GONE
                binding.statusPanel.retryButton.setOnClickListener(null)
            }
        }
    }

    fun setToolbarTitle(title:String){
        binding.statusPanel.titleLabel.text = title
    }

    override fun setupViews() {
        setRetryVisible(true)
        setToolbarTitle(getString(R.string.label_weather))

        val primary = binding.primaryList
        val secondary = binding.secondaryList

        // Both the scroll listener and scrollByDays cast this list's manager to
        // LinearLayoutManager, so it must stay one.
        primary.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        primary.adapter = daysAdapter

        secondary.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        secondary.addItemDecoration(SpacingItemDecoration(secondary.resources.getDimensionPixelSize(R.dimen.spacing_padding)))
        secondary.adapter = hoursAdapter

        // Shows the arrows only while there are more days to scroll to on that side
        binding.primaryList.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            // Completely visible positions are used, so a partly shown edge day still counts as
            // more to scroll to. With 7 days and day 6 fully shown, last is 6 >= 6 and the right
            // arrow hides. If no day is fully visible, both positions are -1, which hides the left
            // arrow and shows the right one.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val first = manager.findFirstCompletelyVisibleItemPosition()
                val last = manager.findLastCompletelyVisibleItemPosition()
                val size = daysAdapter.itemCount
                binding.llLeft.visibility = if(first>0) View.VISIBLE else View.GONE
                binding.llRight.visibility =  if(last>=size-1) View.GONE else View.VISIBLE
            }
        })

        binding.llLeft.setOnClickListener(this::onPreviousClick)
        binding.llRight.setOnClickListener(this::onNextClick)
    }

    override fun observeViewModel() {
        viewModel.weatherDays.observe(viewLifecycleOwner,::onDaysChanged)
        @Suppress("UNCHECKED_CAST")
        viewModel.weatherToDisplay.observe(viewLifecycleOwner) { onHoursChanged(it as List<WeatherDetailsItem>?) }
        viewModel.locationName.observe(viewLifecycleOwner,::onLocationName)
        viewModel.loading.observe(viewLifecycleOwner,::onLoadingChanged)
        viewModel.error.observe(viewLifecycleOwner,::onWeatherError)
        viewModel.getLocationDisabledEvent().observe(viewLifecycleOwner,::onLocationDisabled)

        // Through as?, a value of another LocationState kind becomes null and clears the stored
        // location.
        viewModel.automaticSettings.observe(this) { onAutomaticLocation(it as? LocationState.LocationAutomatic) }
        viewModel.manualMapSettings.observe(this) { onManualLocation(it as? LocationState.LocationManualMap) }
    }

    /**
     * The item value is ignored; only the position reaches the view model.
     */
    override fun onItemClick(position: Int, item: Int) {
        viewModel.onDaySelected(position)
    }

    override fun createViewModel() = ViewModelProvider(requireActivity()).get(WeatherViewModel::class.java)
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) = ContentListBinding.inflate(inflater, parent, false)
}
