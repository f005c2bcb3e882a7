/*
 * Runs a trip-tracking foreground service that records GPS fixes, counts elapsed seconds and
 * uploads trip events to the server in batches. Each fused-location fix is labelled STARTED,
 * RESUME or ONGOING from the previous point and passed to addPoint, which appends it to
 * pointsLiveData and, except for STARTED, queues it in pendingPoints. A clock coroutine increments
 * secondCounter on the main thread every second and calls postPendingActivities every 60 seconds;
 * that method moves the queue into unsentPoints, posts it, and puts the batch back in the queue if
 * the call fails. onCreate must build the client, callback and request before
 * requestLocationUpdates runs. Binding takes the service out of the foreground and unbinding puts
 * it back.
 */
package com.galnenix.views.services

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData

import com.galnenix.R
import com.galnenix.data.TripStore
import com.galnenix.data.models.LocationPoint
import com.galnenix.data.network.ApiCallHandler
import com.galnenix.data.network.ApiClient
import com.galnenix.data.network.ApiResult
import com.galnenix.data.network.requests.Coordinates
import com.galnenix.data.network.requests.TripActivitiesRequest
import com.galnenix.data.network.requests.TripActivity
import com.galnenix.data.utils.extensions.getColorCompat
import com.galnenix.data.utils.extensions.roundTo
import com.galnenix.managers.SystemManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationUpdatesService : Service() {

    /**
     * Empty binder returned by onBind; it declares no methods of its own.
     */
    inner class LocalBinder : Binder()

    /**
     * Handle to the per-second clock coroutine from startClock, cancelled in onDestroy.
     */
    private var clockJob: Job? = null

    /**
     * Partial wake lock acquired once in onCreate and released in onDestroy only if still held, so
     * the CPU stays on for the clock and location callbacks while the screen is off.
     */
    private var wakeLock: PowerManager.WakeLock? = null


    /**
     * Full trip history. Each addPoint replaces it with a new list, and the state of its last
     * element decides the label of the next fix.
     */
    val pointsLiveData = MutableLiveData<List<LocationPoint>>()

    private var notificationManager: NotificationManager? = null
    private var locationRequest: LocationRequest? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private var handler: Handler? = null

    /**
     * Upload currently in flight; starting a new upload cancels it if it is still active.
     */
    private var postJob: Job? = null
    /**
     * Elapsed seconds since the clock started, written only on the main thread. It drives the
     * 60-second upload cadence and the FINISHED duration.
     */
    val secondCounter = MutableLiveData<Int>(0)
    private val binder: IBinder = LocalBinder()

    /**
     * Appends a synthetic point at the last recorded position, labelled with event. Returns
     * without adding anything when there are no points yet. Only FINISHED gets a distance and
     * duration attached.
     */
    private fun recordTripEvent(event: String) {
        val lastPoint = pointsLiveData.value?.lastOrNull() ?: return
        addPoint(
            LocationPoint(
                LatLng(lastPoint.latLng.latitude, lastPoint.latLng.longitude), System.currentTimeMillis(),
                event
                ,
                if (event == "FINISHED" && pointsLiveData.value != null) {
                    // The fold carries the previous point and a running total in metres. A segment
                    // counts only when its starting point is not PAUSED. For A(ONGOING),
                    // B(PAUSED), C(RESUME), A→B is counted and B→C is skipped, so distance covered
                    // while paused is left out.
                    val distanceMiles = pointsLiveData.value!!
                        .fold(Pair<LocationPoint?, Float>(null, 0f)) { (previousLatLng, totalDistance), location ->
                            if (previousLatLng != null && previousLatLng.state != "PAUSED") {
                                val results = FloatArray(1)
                                Location.distanceBetween(
                                    previousLatLng.latLng.latitude,
                                    previousLatLng.latLng.longitude,
                                    location.latLng.latitude,
                                    location.latLng.longitude,
                                    results
                                )
                                location to totalDistance + results[0]
                            } else {
                                location to totalDistance
                            }
                        }.second * 0.000621371192f // Convert meters to miles
                    // Metres are already scaled to miles here; for example, 1609.344 m times
                    // 0.000621371192 gives about 1.00 mile, which is rounded to two decimals.
                    roundTo(distanceMiles, 2).toString()
                } else null
                , if (event == "FINISHED") {
                    // Duration comes from the clock counter, and falls back to 0 seconds if the
                    // counter has no value.
                    val seconds = secondCounter.value ?: 0
                    SystemManager.formatDuration(seconds)
                } else null

            )
        )
    }

    @Suppress("DEPRECATION")
    private fun createNotification(): Notification {
        // A channel is created only on API 26 and above, where one is required. Older versions get
        // an empty channel ID.
        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = "Trip Service"
                val importance = NotificationManager.IMPORTANCE_NONE
                val mChannel = NotificationChannel("trip_service", name, importance)
                mChannel.lightColor = getColorCompat(this, R.color.colorAccent)
                mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                val notificationManager =
                    getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager!!.createNotificationChannel(mChannel)
                "trip_service"
            } else {
                ""
            }
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setContentTitle((getString(R.string.app_name)))
        // Creates and stores the shared SystemManager if none exists yet; the same lazy pattern
        // recurs throughout the service.
        val systemManager = SystemManager.instance
            ?: SystemManager(application).also { SystemManager.instance = it }
        // The text reflects the trip state at build time. Any value other than PAUSED, including
        // null, shows the ongoing text.
        notificationBuilder.setContentText((getString(
            when (systemManager.tripState.value) {
                "PAUSED" -> R.string.trip_paused
                else -> R.string.trip_ongoing
            }
        )))
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        val notification: Notification = notificationBuilder.build()
        return notification
    }



    /**
     * Copies the history into a new list before setting it, so observers receive a distinct value.
     * LiveData's value setter must be called on the main thread. STARTED points are kept in the
     * history but never queued for upload.
     */
    private fun addPoint(location: LocationPoint) {
        val list = mutableListOf<LocationPoint>()
        list.addAll(
            pointsLiveData.value ?: emptyList()
        )
        list.add(location)
        pointsLiveData.value = list
        if(location.state != "STARTED") {
            pendingPoints.add(location)
        }

        Log.d(
            TAG,
            "Added point to list: $location\n" +
                    " Pending updates size: ${pendingPoints.size}"
        )
    }

    /**
     * pendingPoints holds points waiting for the next upload, and unsentPoints holds the batch
     * being sent. Putting batches back at index 0 keeps chronological order across retries.
     */
    private val pendingPoints = mutableListOf<LocationPoint>()
    private var unsentPoints = mutableListOf<LocationPoint>()

    /**
     * If an upload is still running, it is cancelled and its batch is put back ahead of the newer
     * points. For example, unsent [p1,p2] and pending [p3] become pending [p1,p2,p3], and all
     * three then move into unsent for this attempt.
     */
    private fun postPendingActivities(isTripFinish: Boolean) {
        if (postJob?.isActive == true) {
            postJob?.cancel()

            pendingPoints.addAll(0,unsentPoints)
            unsentPoints.clear()
        }
        unsentPoints.addAll(pendingPoints)
        pendingPoints.clear()
        // The network call runs on IO, while the list updates after it run on Main, the same
        // thread that addPoint and the clock use.
        postJob = CoroutineScope(Dispatchers.IO).launch {
            // Every queued point becomes a TripActivity under the current tripId. The request is
            // built even when unsentPoints is empty.
            val tripPostResponse = ApiCallHandler.safeApiCall(Dispatchers.IO) {
                val apiService = ApiClient.getService()
                val systemManager = SystemManager.instance
                    ?: SystemManager(application).also { SystemManager.instance = it }
                val tripId = systemManager.tripId
                val activities: MutableList<TripActivity> = arrayListOf()

                unsentPoints.forEach {
                    activities.add(
                        TripActivity(
                            Coordinates(
                                it.latLng.latitude,
                                it.latLng.longitude
                            ),
                            it.time,
                            it.state,
                            it.distance,
                            it.duration
                        )
                    )
                }

                val postData =
                    TripActivitiesRequest(
                        tripId,
                        activities
                    )
                apiService.addTripActivities(
                    postData
                )
            }

            withContext(Dispatchers.Main) {
                // On success the batch is dropped. On any other result it goes back to the front
                // of pendingPoints for the next 60-second attempt.
                if (tripPostResponse is ApiResult.Success) {
                    unsentPoints.clear()
                }else{
                    pendingPoints.addAll(0,unsentPoints)
                    unsentPoints.clear()
                }

                // Finishing runs whether or not the upload succeeded: it marks the trip FINISHED,
                // removes the stored trip when an ID exists, and stops the service.
                if (isTripFinish) {
                    val systemManager = SystemManager.instance
                        ?: SystemManager(application).also { SystemManager.instance = it }
                    systemManager.tripState.value = "FINISHED"

                    systemManager.tripId?.let {
                        TripStore.getInstance(systemManager.context).removeTrip(it)
                    }

                    stopSelf()
                }
            }


        }

    }

    /**
     * Requires fusedLocationClient, locationRequest and locationCallback to be set first.
     * Callbacks arrive on the calling thread's looper, which is the main thread when called from
     * onCreate.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        try {
            fusedLocationClient!!.requestLocationUpdates(
                locationRequest, locationCallback, Looper.myLooper()
            )
        } catch (unlikely: SecurityException) {
            Log.e(TAG, "Permission revoked: $unlikely")
        }
    }

    private fun startClock() {
        // The first tick comes after one second and then one follows every second. When current+1
        // is a multiple of 60 (60, 120, ...), an intermediate upload is sent.
        clockJob = CoroutineScope(Dispatchers.IO).launch {
            val postTime = 60
            delay(1000)
            while (true) {
                withContext(Dispatchers.Main) {
                    val current = secondCounter.value?:0
                    secondCounter.value = current + 1
                    if ((current + 1) % postTime == 0) {
                        postPendingActivities(false)
                    }
                }
                delay(1_000L)
            }
        }
    }

    /**
     * Stops fix delivery to locationCallback; a SecurityException is only logged.
     */
    private fun removeLocationUpdates() {
        try {
            fusedLocationClient!!.removeLocationUpdates(locationCallback)
        } catch (unlikely: SecurityException) {
            Log.e(TAG, "Permission revoked, cannot disable: $unlikely")
        }
    }

    override fun onCreate() {
        isRunning = true

        // The null check ensures the wake lock is created and acquired at most once per instance.
        if (wakeLock == null) {
            val powerManager =
                (getSystemService(POWER_SERVICE) as PowerManager)
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "EndlessService::lock"
            )
            wakeLock!!.acquire()
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // The first fix is STARTED. A fix that follows a PAUSED point is RESUME, and any other fix
        // is ONGOING.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Create event state
                val state = if (pointsLiveData.value.isNullOrEmpty()) {
                    "STARTED"
                } else {
                    val state = pointsLiveData.value?.lastOrNull()?.state
                    if(state== "PAUSED"){
                        "RESUME"
                    }else{
                        "ONGOING"
                    }
                }
                addPoint(LocationPoint(
                    LatLng(locationResult.lastLocation.latitude, locationResult.lastLocation.longitude),
                    System.currentTimeMillis(),
                    state,
                    null,
                    null
                ))

                // Update notification content if running as a foreground service.
                val activityManager: ActivityManager? =
                    getSystemService(ACTIVITY_SERVICE) as? ActivityManager
                // Scans the running services for this class running in the foreground. Only then
                // is notification 123 refreshed; it shares the startForeground ID, so the refresh
                // replaces that notification.
                val isServiceRunning: Boolean = activityManager != null && activityManager.getRunningServices(Int.MAX_VALUE)
                    .any { LocationUpdatesService::class.java.name == it.service.className && it.foreground }

                if (isServiceRunning) {
                    notificationManager!!.notify(123, createNotification())
                }
                if(state == "STARTED"){
                    val location = locationResult.lastLocation
                    CoroutineScope(Dispatchers.IO).launch {
                        val locationPoint = LocationPoint(
                                    LatLng(location.latitude, location.longitude),
                                    System.currentTimeMillis(),
                                    state,
                                    null,
                                    null
                                )
                    }

                }else{
                    // Later fixes push their RESUME or ONGOING label to SystemManager. The first
                    // fix leaves the trip state unchanged.
                    val systemManager = SystemManager.instance
                        ?: SystemManager(application).also { SystemManager.instance = it }
                    systemManager.updateTripState(state)
                }
            }
        }

        notificationManager = getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager

        // Uses high accuracy and a 10-second interval. A fix is delivered only after the device
        // has moved at least 400 m.
        locationRequest = LocationRequest()
        locationRequest?.apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 10000
            fastestInterval = interval
            smallestDisplacement = 400f // 0.25 miles
        }

        requestLocationUpdates()
        startClock()


        // Handler on its own background thread; onDestroy clears its queue and quits its looper.
        handler = Handler(HandlerThread("TripManager").apply { start() }.looper)
        // The service starts in the foreground under notification ID 123, the same ID used for
        // every later refresh.
        startForeground(123, createNotification())

    }

    /**
     * A bound client is in control again, so the foreground notification is removed.
     */
    override fun onRebind(intent: Intent) {
        // Called when a client (that was already binded previously using onBind) calls
        // Activity#bindService() when the activity's configuration changes.
        stopForeground(true)
        super.onRebind(intent)
    }

    /**
     * While a client is bound, the service leaves the foreground and its notification is removed.
     */
    override fun onBind(intent: Intent): IBinder? {
        stopForeground(true)
        return binder
    }

    /**
     * Returning true lets later binds reach onRebind. The service goes back to the foreground once
     * all clients have unbound.
     */
    override fun onUnbind(intent: Intent): Boolean {
        startForeground(123, createNotification())
        return true
    }

    /**
     * Releases the wake lock, stops the clock and location updates, then shuts down the handler
     * thread. The handler!! calls assume onCreate has run.
     */
    override fun onDestroy() {
        isRunning = false
        if (wakeLock != null && wakeLock!!.isHeld()) {
            wakeLock!!.release()
        }

        clockJob?.cancel()
        removeLocationUpdates()
        handler!!.removeCallbacksAndMessages(null)
        handler!!.looper.quitSafely()
    }

    /**
     * START_NOT_STICKY means the system will not recreate the service after killing it.
     */
    override fun onStartCommand(
        intent: Intent,
        flags: Int,
        startId: Int
    ): Int {
        return START_NOT_STICKY
    }

    companion object {
        const val TAG = "TripManager"
        /**
         * Publishes the error, clears the trip state to null, stops location updates and calls
         * stopSelf, which leads to onDestroy and its cleanup.
         */
        fun stopWithError(service: LocationUpdatesService, errorMessage: String) {
            val systemematic = SystemManager.instance
                ?: SystemManager(service.application).also { SystemManager.instance = it }
            systemematic.errorMessage.value = errorMessage
            systemematic.tripState.value = null
            try {
                service.fusedLocationClient!!.removeLocationUpdates(service.locationCallback)
            } catch (unlikely: SecurityException) {
                Log.e(TAG, "Permission revoked, cannot disable: $unlikely")
            }
            service.stopSelf()
        }

        /**
         * Process-wide flag set in onCreate and cleared in onDestroy.
         */
        var isRunning = false

    }

}
