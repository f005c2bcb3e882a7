package start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.fragments.EmailVerificationFragment
import backend.TestBackend
import app.fragments.LoginFragment
import app.fragments.SignupFragment
import app.fragments.SpeciesDetailsFragment
import app.fragments.WeatherFragment
import com.galnenix.R
import com.galnenix.repository.models.ModelLocation
import com.galnenix.utils.AuthManager
import com.galnenix.utils.MyLocationManager
import com.galnenix.views.activities.DashboardActivity
import com.galnenix.views.custom.TideChart
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration
import java.util.UUID

/** The user's jobs, walked through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class JobsTest {

    @Before
    @After
    fun signOut() {
        TestBackend.url
        AuthManager.getInstance().signOut()
    }

    @Test
    fun signUpSignInAndSkipOpenTheDashboard() {
        // Sign up; the verification mail counts as followed at the next check.
        var activity = Launch.run()
        click(activity.findViewById(R.id.primary_button))
        click(shown(fragment<LoginFragment>(activity).requireView(), "No account? Sign up"))
        val form = fragment<SignupFragment>(activity).requireView()
        mapOf("Name" to "Ann", "Email" to "ann@example.com", "Confirm email" to "ann@example.com",
            "Password" to "Secret123!", "Confirm password" to "Secret123!")
            .forEach { (hint, text) -> shown(form, hint).text = text }
        click(shown(form, "Sign up"))
        activity = next(activity)
        click(fragment<EmailVerificationFragment>(activity).requireView().findViewById<View>(R.id.included_footer).findViewById(R.id.actionText))
        assertTrue(texts(next(activity)).contains("ann@example.com"))

        // Sign in with that account: the form shows only its own fields.
        AuthManager.getInstance().signOut()
        activity = Launch.run()
        click(activity.findViewById(R.id.primary_button))
        val login = fragment<LoginFragment>(activity).requireView()
        assertEquals(listOf("Email", "Password"), shownFields(login))
        shown(login, "Email").text = "ann@example.com"
        shown(login, "Password").text = "Secret123!"
        click(shown(login, "Log in"))
        assertTrue(texts(next(activity)).contains("ann@example.com"))

        // Skip: a guest.
        AuthManager.getInstance().signOut()
        activity = Launch.run()
        click(activity.findViewById(R.id.footer_text))
        assertTrue(texts(next(activity)).contains("Guest User"))
    }

    @Test
    fun speciesSearchListsFiltersAndOpensRegulations() {
        signIn()
        var activity = Launch.run()
        assertTrue(activity is DashboardActivity)
        // The location a device fix or a map tap would give (neither exists here): Tampa Bay.
        MyLocationManager.getInstance(activity.application).setManualLocation(ModelLocation(27.7, -82.6))
        click(activity.findViewById(R.id.boxTwo))
        activity = next(activity)
        val list = activity.findViewById<RecyclerView>(R.id.indexed_list)
        assertEquals(8, list.adapter!!.itemCount)
        click(activity.findViewById<TabLayout>(R.id.segment_control).getTabAt(1)!!.view)
        assertEquals(6, list.adapter!!.itemCount)
        click(activity.findViewById(R.id.icon_image))
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(R.id.menu_item_protected)) }
        idle()
        assertEquals(0, list.adapter!!.itemCount)
        click(activity.findViewById(R.id.icon_image))
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(R.id.menu_item_protected)) }
        activity.findViewById<EditText>(R.id.search_input).setText("snook")
        idle()
        assertEquals(1, list.adapter!!.itemCount)
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        val details = texts(fragment<SpeciesDetailsFragment>(activity).requireView())
        assertTrue(details.containsAll(listOf("Common Snook", "Tampa Bay", "1 per person per day")))
    }

    @Test
    fun weatherShowsDaysAndTides() {
        signIn()
        val activity = Launch.run()
        MyLocationManager.getInstance(activity.application).setManualLocation(ModelLocation(27.7, -82.6))
        idle()
        click(activity.findViewById(R.id.boxFour))
        val view = fragment<WeatherFragment>(activity).requireView()
        assertTrue(texts(view).containsAll(listOf("Today", "Tides")))
        assertTrue(view.findViewById<TideChart>(R.id.tideChart).data!!.getDataSetCount() > 0)
        val firstDay = texts(view.findViewById(R.id.lowTidesList))
        click(view.findViewById<RecyclerView>(R.id.primary_list).findViewHolderForAdapterPosition(1)!!.itemView)
        assertTrue(texts(view).contains("Gulf Coast, FL") && texts(view.findViewById(R.id.lowTidesList)) != firstDay)
    }

    /** A verified e-mail account, signed in. */
    private fun signIn() = FirebaseAuth.getInstance().createUserWithEmailAndPassword("${UUID.randomUUID()}@example.com", "Secret123!")
        .result.user!!.run { sendEmailVerification(); reload() }

    private inline fun <reified T : Fragment> fragment(activity: Activity): T =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().single()

    private fun texts(activity: Activity) = texts(activity.window.decorView)

    private fun texts(view: View): List<String> = shownViews(view).mapNotNull { (it as? TextView)?.text?.toString() }

    /** The shown text or field (by its hint) that reads [label], as a user finds it. */
    private fun shown(view: View, label: String): TextView = shownViews(view).filterIsInstance<TextView>()
        .single { (if (it is EditText) it.hint else it.text)?.toString() == label }

    private fun shownFields(view: View) = shownViews(view).filterIsInstance<EditText>().map { it.hint.toString() }

    private fun shownViews(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shownViews(g.getChildAt(it)) } } ?: emptyList())

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /** The activity [activity] started, created and shown. */
    @Suppress("UNCHECKED_CAST")
    private fun next(activity: Activity): Activity {
        val intent = shadowOf(activity).nextStartedActivity!!
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get().also { idle() }
    }

    private fun idle() = repeat(8) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        Thread.sleep(50)
    }
}
