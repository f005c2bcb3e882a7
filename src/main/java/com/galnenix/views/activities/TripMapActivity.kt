/*
 * Shows a trip being recorded on a map and lets the user edit its title, review catches and
 * answers, pause or resume, and finish it. Each onResume binds the location service. Once it
 * connects, two observers redraw the route and the elapsed time from the service's live data.
 * onPause removes both observers and unbinds. The view model supplies the trip, options and
 * question events, while the shared trip manager's status drives the pause button and, on finish,
 * hands the completed trip to the edit screen.
 */
package com.galnenix.views.activities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import core.app.data.common.extensions.getColorCompat
import core.app.data.common.items.QuestionItem
import core.app.data.mappers.TripDetailsMapper
import core.app.data.models.TrackPoint
import core.app.data.network.models.QuestionAnswer
import core.app.managers.TripManager
import core.app.ui.adapters.CatchAdapter
import core.app.ui.adapters.TripQuestionsAdapter
import core.app.ui.base.BaseActivity
import core.app.ui.base.PauseTripClickListener
import core.app.ui.base.ResumeTripClickListener
import core.app.ui.base.addFragment
import core.app.ui.fragments.QuestionFragment
import core.app.ui.listeners.QuestionListener
import core.app.viewmodels.BaseViewModel
import core.app.viewmodels.TripViewModel

import com.galnenix.R
import com.galnenix.views.services.LocationUpdatesService
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.android.synthetic.main.activity_trip_map.*

class TripMapActivity : BaseActivity(), OnMapReadyCallback, QuestionListener {

    override val layoutId: Int get() = R.layout.activity_trip_map

    // Stays null until onMapReady stores it, and the points observer draws nothing while it is
    // null.
    private var map: GoogleMap? = null
    // Set from the binder in onServiceConnected and cleared on disconnect. While it is null, the
    // finish button only turns on loading.
    private var locationService: LocationUpdatesService? = null

    // Lazy so the drawable is not loaded until the points observer first places a marker, when the
    // activity's resources are available.
    private val startIcon: com.google.android.gms.maps.model.BitmapDescriptor by lazy {
        TripMapIconProvider(0, this).invoke()
    }
    private val currentIcon: BitmapDescriptor by lazy {
        TripMapIconProvider(1, this).invoke()
    }

    private val purpleColor = R.color.colorPurple
    private val redColor = R.color.colorRed

    // Lazy because viewTripDetails can only be looked up after the layout has been inflated.
    val bottomSheetBehavior: BottomSheetBehavior<View> by lazy {
        BottomSheetBehavior.from(viewTripDetails)
    }

    // Each emission clears the whole map and redraws every segment and both markers from the full
    // point list. A null list, or a map that is not ready yet, skips drawing entirely.
    private val pointsObserver = Observer<List<TrackPoint>> { list ->
        if (list != null && map != null) {
            map?.clear()
            if (list.isNotEmpty()) {
                // Split the path into segments at each paused point
                val points = arrayListOf<Pair<List<LatLng>, Int>>()
                var currentPoints = arrayListOf<LatLng>()
                var resumed = false
                list.forEach { path ->
                    currentPoints.add(path.latLng)
                    // The point after a pause throws away the segment that began with the paused
                    // point and starts a new one at itself, so the gap across a pause is not
                    // drawn. For example, A, B(PAUSED), C, D gives purple [A,B] and purple [C,D].
                    if (resumed) {
                        currentPoints = arrayListOf()
                        currentPoints.add(path.latLng)
                        resumed = false
                    }
                    if (path.status == "PAUSED") {
                        points.add(Pair(currentPoints, purpleColor))
                        currentPoints = arrayListOf()
                        currentPoints.add(path.latLng)
                        resumed = true
                    }
                }
                // The last segment is red only when the final point is PAUSED, and then it holds
                // just that one point. Otherwise it is purple.
                if (currentPoints.isNotEmpty()) {
                    points.add(
                        Pair(
                            currentPoints, when (resumed) {
                                true -> redColor
                                false -> purpleColor
                            }
                        )
                    )
                }
                points.forEach {
                    val polyLine = PolylineOptions().apply {
                        width(resources.getDimension(R.dimen.map_path_width))
                        color(getColorCompat(it.second))
                        geodesic(true)
                        jointType(2)
                    }
                    polyLine.addAll(it.first)
                    map?.addPolyline(polyLine)
                }
                // The start marker sits on the first point and the titled current marker on the
                // last point, both centred on their position by the 0.5 anchors.
                map?.addMarker(MarkerOptions().apply {
                    icon(startIcon)
                    anchor(0.5f, 0.5f)
                    position(list.first().latLng)
                })
                map?.addMarker(MarkerOptions().apply {
                    icon(currentIcon)
                    anchor(0.5f, 0.5f)
                    position(list.last().latLng)
                    title(this@TripMapActivity.getString(R.string.current_point))
                })

                // Only the first drawn update zooms, to level 13 on the latest point. Later
                // updates just pan there, so the user's zoom is kept.
                if (initialFit) {
                    initialFit = false
                    val cameraUpdate = CameraUpdateFactory.newLatLngZoom(list.last().latLng, 13f)
                    map?.moveCamera(cameraUpdate)
                } else {
                    val cameraUpdate = CameraUpdateFactory.newLatLng(list.last().latLng)
                    map?.moveCamera(cameraUpdate)
                }
            }
        }
    }
    // A null count is shown as a duration of zero.
    private val timeObserver = Observer<Int> { time ->
        tvValueTime.text = TripManager.formatDuration(time ?: 0)
    }
    // Declared below the observer that reads it, but it is only read when that observer runs,
    // which is after construction.
    private var initialFit = true
    // The factory is the lazy initializer and creates an empty adapter. Its items are replaced
    // with the trip's catches on every trip update and are passed to saveTrip.
    private val questionAdapter: CatchAdapter by lazy(TripMapAdapterFactory())
    // Starts with an empty list. Questions and options are supplied later by the trip, options and
    // optionUpdates observers.
    private val tripAdapter: TripQuestionsAdapter by lazy {
        val list = ArrayList<QuestionItem>()
        TripQuestionsAdapter(this@TripMapActivity, parentView, nsvScroll, list)
    }
    private val detailsMapper by lazy { TripDetailsMapper(context = this) }

    companion object {
        const val defaultIndex = 0
    }

    // The !! throws if no fragment with the maps tag exists or if it is not a SupportMapFragment.
    override fun setupViews() {
        (supportFragmentManager.findFragmentByTag(getString(R.string.google_maps_tag)) as? SupportMapFragment)!!.getMapAsync(
            this@TripMapActivity
        )
        // Keeps up to five off-screen question views attached instead of rebinding them.
        rvTripQuestionsPre.setItemViewCacheSize(5)
        rvTripQuestionsPre.layoutManager = LinearLayoutManager(rvTripQuestionsPre.context)
        rvTripQuestionsPre.adapter = tripAdapter

        tvTripDetails.setOnClickListener {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            else bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Reuses the shared TripManager, or creates one and stores it, so observeViewModel gets
        // the same instance.
        val tripManager = TripManager.instance ?: TripManager(application).also { TripManager.instance = it }
        // Runs only when a trip is in progress. It loads the trip, stores the id for matching on
        // finish, and observes user trips with observeForever, which is not tied to this
        // activity's lifecycle.
        tripManager.currentTripId?.let { id ->
            (viewModel as TripViewModel).repository.loadTrip(id)
            (viewModel as TripViewModel).tripId = id
            (viewModel as TripViewModel).repository.userTrips.observeForever((viewModel as TripViewModel).tripsObserver)
        }
        // This local cast shadows the property for the listeners below.
        val viewModel = viewModel as TripViewModel
        etTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Mutates the current trip object in place without setting a new value, so trip
                // observers are not notified. If no trip is loaded yet, nothing changes.
                viewModel.trip.value?.title = etTitle.text.toString()
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

        })
        // Stops location updates and the clock, records a FINISHED event and posts pending
        // activities. The FINISHED status observer later clears loading and picks out the
        // completed trip.
        btnFinish.setOnClickListener {
            locationService?.apply {
                removeLocationUpdates()
                clockJob?.cancel()
                recordTripEvent(status = "FINISHED")
                postPendingActivities(userFinish = true)
            }
            viewModel.loading.value = true
        }

        btnSaveTrip.setOnClickListener { viewModel.saveTrip(questionAdapter.items) }
    }

    override fun createViewModel(): BaseViewModel {
        return ViewModelProvider(this).get(TripViewModel::class.java)
    }

    override fun observeViewModel() {
        (viewModel as TripViewModel).trip.observe(this, Observer {
            it?.apply {
                etTitle.setText(title ?: "")
                questionAdapter.items.clear()
                questionAdapter.items.addAll(catches)
                questionAdapter.notifyDataSetChanged()
                tripAdapter.setQuestions(detailsMapper.map(this).first)
                tvValueCatches.text = catches.size.toString()
                tvValueSurvey.text = survey
            }
        })
        (viewModel as TripViewModel).optionRepository.options.observe(this, Observer {
            it?.apply {
                tripAdapter.setOptions(this)
            }
        })
        (viewModel as TripViewModel).completedTrip.observe(this, Observer {

            // The activity finishes in both cases. A non-null trip first opens EditTripActivity
            // with that trip and the post-survey flag.
            if (it != null) {
                startActivity(
                    Intent(
                        this,
                        EditTripActivity::class.java
                    ).putExtra("bundle_extra_trip_log_item", it)
                        .putExtra("extra_post_survey", true)
                )
                finish()
            } else {
                finish()
            }
        })
        (viewModel as TripViewModel).showQuestion.observe(this, Observer {
            // Only true adds QuestionFragment over parentView. False or null does nothing.
            if (it == true) {
                addFragment(
                    this,
                    parentView = R.id.parentView,
                    fragment = QuestionFragment(),
                    enterAnimation = R.animator.slide_up,
                    popExitAnimation = R.animator.slide_down
                )
            }
        })
        (viewModel as TripViewModel).optionUpdates.observe(this, Observer {
            if (it != null) {
                tripAdapter.updateOptions(it.first, it.second)
            }
        })
        val tripManager = TripManager.instance ?: TripManager(application).also { TripManager.instance = it }
        // Each status change swaps the pause button's label, icon and click listener, so the same
        // button toggles between pause and resume. Unlisted statuses change nothing.
        tripManager.tripStatus.observe(this, Observer {
            when (it) {
                "PAUSED" -> {
                    tvTripStatus.setText(R.string.paused)
                    btnPause.text = getString(R.string.resume)
                    btnPause.setIconResource(R.drawable.ic_play)
                    btnPause.setOnClickListener(ResumeTripClickListener(this))
                }
                "RESUME", "STARTED", "ONGOING" -> {
                    tvTripStatus.setText(R.string.on_trip)
                    btnPause.text = getString(R.string.pause)
                    btnPause.setIconResource(R.drawable.ic_pause)
                    btnPause.setOnClickListener(PauseTripClickListener(this))
                }
                "FINISHED" -> {
                    (viewModel as TripViewModel).loading.value = false
                    // Looks for the trip matching tripId among the user trips that are already
                    // loaded. Publishing it as completedTrip triggers the navigation above. With
                    // no loaded trips or no match, loading is cleared and the screen stays open.
                    val userTripsWrapper =
                        (viewModel as TripViewModel).repository.userTrips.value
                    if (userTripsWrapper != null) {
                        userTripsWrapper.trips
                            ?.firstOrNull { trip -> trip.id == (viewModel as TripViewModel).tripId }
                            ?.let { trip -> (viewModel as TripViewModel).completedTrip.value = trip }
                    }
                }
            }
        })
    }

    // The answer is stored before showQuestion is set, so it is already in the view model when the
    // observer adds QuestionFragment.
    override fun onQuestionAnswered(quesAnswers: QuestionAnswer) {
        (viewModel as TripViewModel).selectedQuestion = quesAnswers
        (viewModel as TripViewModel).showQuestion.value = true
    }

    // The map can arrive as null. Points emitted before this are not drawn until the next
    // emission.
    override fun onMapReady(map: GoogleMap?) {
        this.map = map
    }

    // The observers are removed before unbinding, so service emissions no longer reach this
    // activity. This pairs with the bind in onResume.
    override fun onPause() {
        super.onPause()
        locationService?.pointsLiveData?.removeObserver(pointsObserver)
        locationService?.secondCounter?.removeObserver(timeObserver)
        Intent(this, LocationUpdatesService::class.java)
        unbindService(serviceConnection)
    }

    // BIND_AUTO_CREATE starts the service if it is not running. The observers are attached only
    // once onServiceConnected runs.
    override fun onResume() {
        super.onResume()

        bindService(
            Intent(this, LocationUpdatesService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            iBinder: IBinder
        ) {
            // The cast assumes the service returns its LocalBinder. Observing with this activity
            // as owner ties delivery to the activity's lifecycle.
            locationService = (iBinder as LocationUpdatesService.LocalBinder).getService()
            locationService?.pointsLiveData?.observe(this@TripMapActivity, pointsObserver)
            locationService?.secondCounter?.observe(this@TripMapActivity, timeObserver)
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // Later calls through locationService are skipped until the next connection.
            locationService = null
        }
    }
}
