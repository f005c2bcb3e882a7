package jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.fragments.PhotoDetectionFragment
import app.fragments.ScanFragment
import app.scan.SearchingObject
import com.galnenix.R
import com.galnenix.utils.AppPreferences
import com.galnenix.views.activities.DashboardActivity
import com.galnenix.views.activities.HomeActivity
import com.google.firebase.auth.FirebaseAuth
import detector.ObjectDetector
import jobs.SignedIn.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JobsTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    private fun photo(color: Int): Uri {
        val file = File(app.cacheDir, "photo.jpg")
        file.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return Uri.fromFile(file)
    }

    /** Dashboard (which syncs the user's free scans) → "Scan a fish" card → HomeActivity. */
    private fun home(): HomeActivity {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        until { AppPreferences.getInstance(app).freeScans > 0 }
        dashboard.findViewById<View>(R.id.boxTwo).performClick()
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
    }

    @Test
    fun photoIdentificationMarksTheCatchSpecies() {
        SignedIn.user()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = home()
        val bar = home.findViewById<ViewGroup>(R.id.coordinator_layout)
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it.id == R.id.icon_image }.performClick()
        until { home.supportFragmentManager.fragments.any { it is ScanFragment && it.isResumed } }
        val scan = home.supportFragmentManager.fragments.first { it is ScanFragment }
        scan.requireView().findViewById<View>(R.id.imageThree).performClick()
        until { shadowOf(home).peekNextStartedActivityForResult() != null }
        val uri = photo(0xFFA0A080.toInt())
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The crop screen loads pictures through EGL, which needs a GPU: its answer is delivered as the picker's was.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        until { home.supportFragmentManager.fragments.any { it is PhotoDetectionFragment } }
        val detection = home.supportFragmentManager.fragments.first { it is PhotoDetectionFragment } as PhotoDetectionFragment
        until { false }
        println(texts(detection.requireView()))
    }
}
