package jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.fragments.CatchDetailsFragment
import app.fragments.LicenseListFragment
import app.fragments.PhotoDetectionFragment
import app.fragments.ScanFragment
import app.fragments.SpeciesDetailsFragment
import app.fragments.SubscriptionFragment
import app.scan.SearchingObject
import com.galnenix.R
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.MyLocationManager
import com.galnenix.views.activities.CropImageActivity
import com.galnenix.views.activities.DashboardActivity
import com.galnenix.views.activities.EditCatchActivity
import com.galnenix.views.activities.EditLicenseActivity
import com.galnenix.views.activities.HomeActivity
import com.google.firebase.auth.FirebaseAuth
import detector.ObjectDetector
import java.io.File
import jobs.SignedIn.until
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JobsTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    private fun texts(v: View) = textViews(v).map { it.text.toString() }

    private fun photo(color: Int): Uri {
        val file = File(app.cacheDir, "photo.jpg")
        file.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return Uri.fromFile(file)
    }

    private fun decode(uri: Uri) = android.graphics.BitmapFactory.decodeFile(uri.path)

    /** Dashboard (which syncs the user's free scans) → "Scan a fish" card → HomeActivity. */
    private fun home(): HomeActivity {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        until { AppPreferences.getInstance(app).freeScans > 0 }
        dashboard.findViewById<View>(R.id.boxTwo).performClick()
        return started(dashboard, HomeActivity::class.java)
    }

    @Test
    fun photoIdentificationMarksTheCatchSpecies() {
        SignedIn.user()
        // The place a device fix or a map tap would give (neither exists here): Tampa Bay, where the server has local matches.
        MyLocationManager.getInstance(app).setManualLocation(ModelLocation(27.7, -82.6))
        val home = home()
        tapScan(home)
        answerCameraRequest(home, PackageManager.PERMISSION_GRANTED)
        until { home.supportFragmentManager.fragments.any { it is ScanFragment && it.isResumed } }
        val scan = home.supportFragmentManager.fragments.first { it is ScanFragment }
        scan.requireView().findViewById<View>(R.id.imageThree).performClick()
        until { shadowOf(home).peekNextStartedActivityForResult() != null }
        val uri = photo(0xFFA0A080.toInt())
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        val crop = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(CropImageActivity::class.java.name to uri, crop.component?.className to crop.data)
        // The crop screen's picture loader asks EGL for the GPU's texture size, which the host JVM lacks (README): the
        // crop it would return, the picked photo uncut, is handed on.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, Intent().setData(uri))
        until { home.supportFragmentManager.fragments.any { it is PhotoDetectionFragment } }
        val detection = home.supportFragmentManager.fragments.first { it is PhotoDetectionFragment } as PhotoDetectionFragment
        // On-device detection (TensorFlow Lite natives, a hidden model) finds nothing here: hand on a find as the detector would.
        detection.viewModel.onFishDetected(SearchingObject(ObjectDetector.Recognition("1", "fish", 1f, RectF(0f, 0f, 400f, 300f), true), decode(uri)))
        // Local matches play the shutter sound and list the species, best first.
        val list = detection.requireView().findViewById<View>(R.id.matches).findViewById<RecyclerView>(R.id.matches_list)
        until { (list.adapter?.itemCount ?: 0) >= 2 && list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        until { home.supportFragmentManager.fragments.any { it is SpeciesDetailsFragment && it.isResumed } }
        (home.supportFragmentManager.fragments.first { it is SpeciesDetailsFragment } as SpeciesDetailsFragment).dismiss()
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var species: String? = null
        until { species = runBlocking { ApiClientProvider.getApiClient().getCatchList(null, 15).body()?.body?.data?.firstOrNull()?.speciesId }; species == "snook" }
        assertEquals("snook", species)
    }

    @Test
    fun catchLogListsOpensAndSavesAnEdit() {
        SignedIn.user()
        val image = File(photo(0xFFB26432.toInt()).path!!)
        runBlocking {
            ApiClientProvider.getApiClient().createCatch(mapOf("fishLocLat" to "27.0".toRequestBody(), "fishLocLong" to "-82.0".toRequestBody()), AppUtils.buildImagePart(image, "fishImage"))
        }
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        until { AppPreferences.getInstance(app).freeScans > 0 }
        dashboard.findViewById<View>(R.id.boxThree).performClick()
        val home = started(dashboard, HomeActivity::class.java)
        until { home.findViewById<RecyclerView>(R.id.review_list)?.findViewHolderForAdapterPosition(0) != null }
        val list = home.findViewById<RecyclerView>(R.id.review_list)
        assertEquals("Red Drum", texts(list).first())
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        until { home.supportFragmentManager.fragments.any { it is CatchDetailsFragment && it.isResumed } }
        val details = home.supportFragmentManager.fragments.first { it is CatchDetailsFragment }
        details.requireView().findViewById<View>(R.id.body_text).performClick()
        val edit = started(home, EditCatchActivity::class.java)
        until { edit.findViewById<TextView>(R.id.wing_eighteen).text.isNotEmpty() }
        edit.findViewById<TextView>(R.id.contents).text = "Caught at dawn"
        edit.findViewById<View>(R.id.widget).findViewById<View>(R.id.primary_button).performClick()
        var notes: String? = null
        until { notes = runBlocking { ApiClientProvider.getApiClient().getCatchList(null, 15).body()?.body?.data?.first()?.notes }; notes != null }
        assertEquals("Caught at dawn", notes)
    }

    @Test
    fun licencesListAndDelete() {
        SignedIn.user()
        runBlocking {
            ApiClientProvider.getApiClient().createLicense(mapOf("licenseTypeId" to "salt".toRequestBody(), "expiryDate" to "1893456000000".toRequestBody()), null, null)
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java).putExtra("extra_tab", 4)).setup().get()
        until { home.findViewById<View>(R.id.tab_content)?.let { texts(it).isNotEmpty() } == true }
        clickable(viewWithText(home.findViewById(R.id.tab_content), "Subscription")).performClick()
        until { home.supportFragmentManager.fragments.any { it is LicenseListFragment && it.isResumed && texts(it.requireView()).contains("Saltwater Fishing") } }
        val wallet = home.supportFragmentManager.fragments.first { it is LicenseListFragment }
        clickable(viewWithText(wallet.requireView(), "Saltwater Fishing")).performClick()
        val edit = started(home, EditLicenseActivity::class.java)
        edit.findViewById<View>(R.id.picker_title).performClick()
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var left: Int? = null
        until { left = runBlocking { ApiClientProvider.getApiClient().getUserLicenses().body()?.body?.data?.size }; left == 0 }
        assertEquals(0, left)
    }

    @Test
    fun paywallOpensFromMoreUnpaid() {
        SignedIn.user()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java).putExtra("extra_tab", 4)).setup().get()
        until { home.findViewById<View>(R.id.tab_content)?.let { texts(it).contains("Subscription details") } == true }
        clickable(viewWithText(home.findViewById(R.id.tab_content), "Subscription details")).performClick()
        until { home.supportFragmentManager.fragments.any { it is SubscriptionFragment && it.isResumed && texts(it.requireView()).contains("What anglers say") } }
        val paywall = texts(home.supportFragmentManager.fragments.first { it is SubscriptionFragment }.requireView())
        assertTrue(paywall.containsAll(listOf("Free", "Everything you need on the water")))
    }

    @Test
    fun cameraRefusalShowsTheRationale() {
        SignedIn.user()
        val home = home()
        tapScan(home)
        answerCameraRequest(home, PackageManager.PERMISSION_DENIED)
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Go to settings", (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        assertTrue(home.supportFragmentManager.fragments.none { it is ScanFragment })
    }

    /** Taps the tab bar's scan button (the search tab has an icon_image of its own). */
    private fun tapScan(home: HomeActivity) {
        val bar = home.findViewById<ViewGroup>(R.id.coordinator_layout)
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it.id == R.id.icon_image }.performClick()
    }

    /**
     * Answers the system's camera request as the user would in its dialog; the answer comes back as Android sends it,
     * through the activity's result for the request (onRequestPermissionsResult alone would leave the request open).
     */
    private fun answerCameraRequest(activity: Activity, answer: Int) {
        var ask: Intent? = null
        until { ask = shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS } ?: ask; ask != null }
        assertEquals(listOf(Manifest.permission.CAMERA), ask!!.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)?.toList())
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.CAMERA))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(answer)))
    }

    /** Starts the activity of type [type] that [from] started last. */
    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        until { intent = shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name } ?: intent; intent != null }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun textViews(v: View): List<TextView> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) } else listOfNotNull(v as? TextView)

    private fun clickable(v: View): View = if (v.hasOnClickListeners()) v else clickable(v.parent as View)

    private fun viewWithText(v: View, text: String) = textViews(v).first { it.text.toString() == text }
}
