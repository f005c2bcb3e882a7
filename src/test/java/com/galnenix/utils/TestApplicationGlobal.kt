package com.galnenix.utils

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.Camera
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.SystemClock
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import backend.TestBackend
import com.galnenix.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.util.DataSource
import java.util.Collections
import java.util.WeakHashMap

/**
 * Robolectric runs this test twin (found by its name) in place of [ApplicationGlobal]. Robolectric answers
 * bindService with a null binder; the one service the app binds is the Firebase sessions service its manifest
 * declares, so that service is started here and its binder handed to binders, as Android would. An activity's
 * context is a visual one, tied to the display the activity shows on (Context.getDisplay answers), as on a device.
 */
class TestApplicationGlobal : ApplicationGlobal() {
    override fun onCreate() {
        // Android's runtime takes an exception no thread catches: it logs it (FATAL EXCEPTION) and ends the app's process.
        // Crashlytics hands such exceptions on to that handler and, finding none, ends the JVM, whose one process runs
        // every test's app; here the exception is logged with its stack and the JVM goes on.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("FATAL EXCEPTION: ${thread.name}")
            e.printStackTrace()
        }
        TestBackend.url // the API client the app builds points at the backend stand-in
        System.setProperty("robolectric.createActivityContexts", "true")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName("com.google.firebase.sessions.SessionLifecycleService") as Class<Service>
        val intent = Intent(this, type)
        shadowOf(this).setComponentNameAndServiceForBindService(intent.component, Robolectric.setupService(type).onBind(intent))
        describeDevice()
        describeCameraAndMedia()
        super.onCreate()
    }

    /**
     * What a phone has and Robolectric's does not: a Google account, a GPS fix (Tampa Bay, in the catalogue's regions),
     * and a mobile network that reaches the internet.
     */
    private fun describeDevice() {
        network(this, online = true)
        shadowOf(AccountManager.get(this)).addAccount(Account("pat.angler@gmail.com", "com.google"))
        shadowOf(getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 27.77; longitude = -82.64; accuracy = 8f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * The device's camera and media, which Robolectric knows nothing of until described: a back camera; a media
     * player that plays the app's raw media (as MediaPlayer.create and VideoView name them); and a display that
     * gives each SurfaceView its surface while it is shown (surfaceCreated/Changed, then surfaceDestroyed).
     */
    private fun describeCameraAndMedia() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        R.raw::class.java.fields.forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://$packageName/${it.getInt(null)}"), ShadowMediaPlayer.MediaInfo())
        }
        fun surfaces(v: View): List<SurfaceView> = (v as? SurfaceView)?.let { listOf(it) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { surfaces(g.getChildAt(it)) } }.orEmpty()
        val created = Collections.newSetFromMap(WeakHashMap<SurfaceView, Boolean>())
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPostCreated(activity: Activity, state: Bundle?) {
                val root = activity.window.decorView
                root.viewTreeObserver.addOnGlobalLayoutListener {
                    surfaces(root).filter { it.isShown && it.width > 0 && created.add(it) }.forEach { view ->
                        val holder = shadowOf(view).fakeSurfaceHolder
                        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
                        holder.emitSurfaceChanged(PixelFormat.OPAQUE, view.width, view.height)
                        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                            override fun onViewAttachedToWindow(v: View) = Unit
                            override fun onViewDetachedFromWindow(v: View) {
                                view.removeOnAttachStateChangeListener(this)
                                created.remove(view)
                                holder.callbacks.toList().forEach { it.surfaceDestroyed(holder) }
                            }
                        })
                    }
                }
            }
            override fun onActivityCreated(activity: Activity, state: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    companion object {
        /** The device's mobile network reaching the internet, or not (the phone without a signal); the network callbacks hear of it. */
        fun network(context: Context, online: Boolean) {
            val connectivity = context.getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                if (online) listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach { c -> shadowOf(it).addCapability(c) }
            })
        }
    }
}
