/*
 * Drives the app through its screens under Robolectric the way a user would. Each test launches
 * the app with Launch.run, presses views through click, which performs the click and then idles,
 * and follows each started activity by building the class its intent names, through show. Views
 * are found by what is on screen: shownViews walks only VISIBLE subtrees, and texts, shown and
 * shownFields read labels and hints from that walk, so a hidden view never matches. fragment and
 * shown end in single(), so finding none or several fails the test like an assertion.
 */
package start

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.adapter.MeasureViewHolder
import app.fragments.BlogFragment
import app.fragments.EmailVerificationFragment
import app.fragments.MeasureDetailsFragment
import com.galnenix.views.activities.HomeActivity
import backend.TestBackend
import jobs.SignedIn
import app.fragments.LoginFragment
import app.fragments.SignupFragment
import app.fragments.SpeciesDetailsFragment
import app.fragments.WeatherFragment
import com.galnenix.R
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelLocation
import com.galnenix.utils.AuthManager
import com.galnenix.utils.MyLocationManager
import com.galnenix.views.activities.DashboardActivity
import com.galnenix.views.activities.PickLocationActivity
import com.galnenix.views.custom.TideChart
import com.google.android.gms.maps.SupportMapFragment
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
import org.robolectric.shadows.ShadowDialog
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
        // The bare read of TestBackend.url only makes that object load before AuthManager is
        // touched; the value itself is discarded.
        TestBackend.url
        AuthManager.getInstance().signOut()
    }

    @Test
    fun signUpSignInAndSkipOpenTheDashboard() {
        // Sign up; the verification mail counts as followed at the next check.
        var activity = Launch.run()
        // The primary button has to leave exactly one LoginFragment in this activity, since
        // fragment() fails otherwise.
        click(activity.findViewById(R.id.primary_button))
        click(shown(fragment<LoginFragment>(activity).requireView(), "No account? Sign up"))
        // Each hint below must match exactly one visible field, because shown() ends in single().
        val form = fragment<SignupFragment>(activity).requireView()
        mapOf("Name" to "Ann", "Email" to "ann@example.com", "Confirm email" to "ann@example.com",
            "Password" to "Secret123!", "Confirm password" to "Secret123!")
            .forEach { (hint, text) -> shown(form, hint).text = text }
        click(shown(form, "Sign up"))
        // next() needs the sign-up to have started an activity; with none started, its !! throws.
        activity = next(activity)
        // The action text is looked up by id inside the included footer layout rather than by its
        // label.
        click(fragment<EmailVerificationFragment>(activity).requireView().findViewById<View>(R.id.included_footer).findViewById(R.id.actionText))
        assertTrue(texts(next(activity)).contains("ann@example.com"))

        // Sign in with that account: the form shows only its own fields.
        AuthManager.getInstance().signOut()
        activity = Launch.run()
        click(activity.findViewById(R.id.primary_button))
        val login = fragment<LoginFragment>(activity).requireView()
        // shownFields lists hints in view-tree order, so an extra visible field or a different
        // order fails this check.
        assertEquals(listOf("Email", "Password"), shownFields(login))
        shown(login, "Email").text = "ann@example.com " // as autofill leaves it, with a trailing space
        shown(login, "Password").text = "Secret123!"
        click(shown(login, "Log in"))
        assertTrue(texts(next(activity)).contains("ann@example.com"))

        // Continue with Google: the device's account, picked in Play services' chooser.
        AuthManager.getInstance().signOut()
        activity = Launch.run()
        click(activity.findViewById(R.id.secondary_button))
        // withText searches the chooser's whole decor view, hidden views included, and its !!
        // fails if no view reads exactly that account name.
        forResult(activity) { click(withText(it.window.decorView, "pat.angler@gmail.com")!!) }
        assertTrue(texts(next(activity)).contains("pat.angler@gmail.com"))

        // Skip: a guest.
        AuthManager.getInstance().signOut()
        activity = Launch.run()
        // Skipping goes through the footer text rather than either button, and must lead to a
        // screen showing the guest label.
        click(activity.findViewById(R.id.footer_text))
        assertTrue(texts(next(activity)).contains("Guest User"))
    }

    @Test
    fun speciesSearchListsFiltersAndOpensRegulations() {
        // Signing in before Launch.run lets the launch end on the dashboard, which the next
        // assertion checks.
        signIn()
        var activity = Launch.run()
        assertTrue(activity is DashboardActivity)
        // The place the user picked: Tampa Bay.
        MyLocationManager.getInstance(activity.application).setManualLocation(ModelLocation(27.7, -82.6))
        click(activity.findViewById(R.id.boxTwo))
        activity = next(activity)
        val list = activity.findViewById<RecyclerView>(R.id.indexed_list)
        // Eight species for the chosen place; the second tab then narrows the same adapter to six.
        assertEquals(8, list.adapter!!.itemCount)
        click(activity.findViewById<TabLayout>(R.id.segment_control).getTabAt(1)!!.view)
        assertEquals(6, list.adapter!!.itemCount)
        click(activity.findViewById(R.id.icon_image))
        // The popup is driven through the listener that Robolectric's shadow keeps, picking the
        // protected item as a tap on it would.
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(R.id.menu_item_protected)) }
        idle()
        assertEquals(0, list.adapter!!.itemCount)
        click(activity.findViewById(R.id.icon_image))
        // The same item is chosen a second time before the search is typed, and the search count
        // is read after that.
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(R.id.menu_item_protected)) }
        activity.findViewById<EditText>(R.id.search_input).setText("snook")
        // Idling lets any filtering posted by the text change run before the count is read.
        idle()
        assertEquals(1, list.adapter!!.itemCount)
        // The one remaining row is the search hit; clicking it opens the details sheet looked up
        // next.
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        val sheet = fragment<SpeciesDetailsFragment>(activity)
        val details = texts(sheet.requireView())
        assertTrue(details.containsAll(listOf("Common Snook", "Tampa Bay", "1 per person per day")))
        // The measure row's icon opens the measuring guide with its cards.
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.listView)
        // RecyclerView binds holders only for laid-out rows, so each position is scrolled to and
        // idled before asking for its holder; the first MeasureViewHolder found gives the icon,
        // and firstNotNullOf throws if no row is one.
        click((0 until rows.adapter!!.itemCount).firstNotNullOf { rows.scrollToPosition(it); idle(); rows.findViewHolderForAdapterPosition(it) as? MeasureViewHolder }.getIconView())
        assertTrue(texts(fragment<MeasureDetailsFragment>(activity).requireView()).containsAll(listOf("Lift the tail", "Close the mouth")))
        // Closed again, so the sheet's view-model stops observing the species that later tests write.
        fragment<MeasureDetailsFragment>(activity).dismiss()
        sheet.dismiss()
        idle()
    }

    @Test
    fun weatherShowsDaysAndTides() {
        signIn()
        val activity = Launch.run()
        MyLocationManager.getInstance(activity.application).setManualLocation(ModelLocation(27.7, -82.6))
        // Idling after setting the place lets it reach the dashboard before the weather box is
        // opened.
        idle()
        click(activity.findViewById(R.id.boxFour))
        val view = fragment<WeatherFragment>(activity).requireView()
        assertTrue(texts(view).containsAll(listOf("Today", "Tides")))
        // A data-set count above zero shows the tide chart got data; data!! fails if it is still
        // unset.
        assertTrue(view.findViewById<TideChart>(R.id.tideChart).data!!.getDataSetCount() > 0)
        // The first day's low tides are kept so they can be compared after another day is picked.
        val firstDay = texts(view.findViewById(R.id.lowTidesList))
        // Position 1 is the second day in the primary list; its holder must already be laid out,
        // or !! fails.
        click(view.findViewById<RecyclerView>(R.id.primary_list).findViewHolderForAdapterPosition(1)!!.itemView)
        assertTrue(texts(view).contains("Gulf Coast, FL") && texts(view.findViewById(R.id.lowTidesList)) != firstDay)

        // The More tab: "Location" opens the picker, "Weather" the forecast.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(activity, HomeActivity::class.java).putExtra("extra_tab", 4)).setup().get()
        idle()
        click(row(home, "Location"))
        // next() builds whatever the Location row started; only its class is checked.
        assertTrue(next(home) is PickLocationActivity)
        click(row(home, "Weather"))
        // The call is the check: it fails unless exactly one WeatherFragment is attached to home.
        fragment<WeatherFragment>(home)
    }

    @Test
    fun dashboardBoxesOpenHelpBlogAndFeedback() {
        signIn()
        val activity = Launch.run()
        // Help center, then its "About" page.
        click(activity.findViewById(R.id.boxSeven))
        // The help center is the activity the box started; its rows are then searched by label.
        val help = next(activity)
        click(row(help, "About"))
        // Only the web toolbar's texts are checked, so an "About" elsewhere on the page would not
        // count.
        assertTrue(texts(help.findViewById<View>(R.id.web_toolbar)).contains("About"))
        // Blog.
        click(activity.findViewById(R.id.boxEight))
        // As above, the call asserts that a single BlogFragment is now attached.
        fragment<BlogFragment>(activity)
        // Reports: feedback, whose empty submit gives the code's own message.
        click(activity.findViewById(R.id.boxSix))
        val feedback = next(activity)
        // The label is clicked with nothing typed, which must give the message checked next.
        click(feedback.findViewById(R.id.label_text))
        assertTrue(texts(feedback).contains("Please write your feedback"))
    }

    /** The clickable row holding the text [label]. */
    private fun row(activity: Activity, label: String) = SignedIn.clickable(withText(activity.window.decorView, label)!!)

    @Test
    fun pickLocationShowsTheDeviceFixAndSavesAPickOnTheMap() {
        signIn()
        // The device turned while the location prompt shows: the prompt stands once, and still asks.
        val activity = turned(Launch.run().also { allow(it) })
        // Counting the new instance's DialogFragments shows the prompt comes back once, not
        // restored and added again.
        assertEquals(1, (activity as FragmentActivity).supportFragmentManager.fragments.count { it is DialogFragment })
        // Pressing the positive button of the latest dialog stands for the user accepting the
        // prompt.
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // After accepting, a second permission request is expected; if none is started within the
        // wait, answerPermissions fails on its !!.
        allow(activity)
        // Automatic: the device's fix (Tampa Bay) and the region the server gives for it.
        click(activity.findViewById(R.id.boxFive))
        val pick = next(activity)
        // The fix is shown in degrees, minutes and seconds: a fractional part of 0.77° gives 0.77
        // × 60 = 46.2′, written as 46′ and 0.2 × 60 = 12.0″.
        assertEquals("27° 46' 12.0\" N  82° 38' 24.0\" W", pick.findViewById<TextView>(R.id.valueFour).text.toString())
        click(pick.findViewById(R.id.fragmentContainer)) // the region row's header opens its zones
        // The first row of each list must hold exactly one visible text, since single() fails
        // otherwise.
        assertEquals(listOf("Gulf Coast", "Tampa Bay"), listOf(R.id.primaryList, R.id.secondaryList).map { texts(pick.findViewById<RecyclerView>(it).findViewHolderForAdapterPosition(0)!!.itemView).single() })
        // On the map: dragged east into the Atlantic Coast region and confirmed once its region is looked up.
        click(pick.findViewById<TabLayout>(R.id.segmentedControl).getTabAt(1)!!.view)
        val map = fragment<SupportMapFragment>(pick).requireView()
        // Each drag moves the finger 350 px leftward, so seven drags pan the map by 2450 px;
        // idling afterwards lets the region lookup for the new centre run.
        repeat(7) { drag(map, 350f) }
        idle()
        // A lambda, so each call rereads the live state; the cast fails if the state is not a
        // manual map pick.
        val saved = { MyLocationManager.getInstance(activity.application).stateLiveData.value as LocationState.LocationManualMap }
        // isFetching being false means the region lookup has settled before the confirm button is
        // pressed.
        assertEquals(false, saved().isFetching)
        click(pick.findViewById<View>(R.id.fab).also { assertTrue(it.isShown) })
        // Confirming finishes the picker, and only after that is the saved region read.
        assertTrue(pick.isFinishing)
        assertEquals("Atlantic Coast", saved().region!!.name)
    }

    /** A verified e-mail account, signed in. */
    private fun signIn() = FirebaseAuth.getInstance().createUserWithEmailAndPassword("${UUID.randomUUID()}@example.com", "Secret123!")
        .result.user!!.run { sendEmailVerification(); reload() }

    /**
     * single() makes this a check as well: no fragment of type T, or more than one, fails the
     * test.
     */
    private inline fun <reified T : Fragment> fragment(activity: Activity): T =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().single()

    private fun texts(activity: Activity) = texts(activity.window.decorView)

    /**
     * Only TextViews on visible branches count, buttons and fields included, in tree order; for a
     * field this reads its typed text, not its hint.
     */
    private fun texts(view: View): List<String> = shownViews(view).mapNotNull { (it as? TextView)?.text?.toString() }

    /** The shown text or field (by its hint) that reads [label], as a user finds it. */
    private fun shown(view: View, label: String): TextView = shownViews(view).filterIsInstance<TextView>()
        .single { (if (it is EditText) it.hint else it.text)?.toString() == label }

    /**
     * Hints are read from visible EditTexts in tree order; a field without a hint shows up as the
     * string "null".
     */
    private fun shownFields(view: View) = shownViews(view).filterIsInstance<EditText>().map { it.hint.toString() }

    /**
     * Pre-order walk: a view comes before its children, and a view that is INVISIBLE or GONE hides
     * its whole subtree even where children are VISIBLE.
     */
    private fun shownViews(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shownViews(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Unlike shownViews, visibility is ignored; the first match in depth-first order wins, and
     * null means no view reads that text.
     */
    private fun withText(view: View, text: String): View? = if ((view as? TextView)?.text?.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { withText(g.getChildAt(it), text) } }

    /** A finger dragged [dx] pixels across the middle of [view]. */
    private fun drag(view: View, dx: Float) {
        // Eleven events 16 ms apart on one down time: DOWN at i = 0, UP at i = 10, MOVE in
        // between; x runs from the centre plus dx/2 to the centre minus dx/2, so width 400 and dx
        // 350 go from 375 down to 25.
        val start = SystemClock.uptimeMillis()
        (0..10).forEach { i ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, action, view.width / 2f + dx / 2 - dx * i / 10, view.height / 2f, 0))
        }
    }

    /** [activity] after the device turns: the new instance that the system builds in its place. */
    private fun turned(activity: Activity): Activity {
        // recreate() replaces the activity with a new instance; idling lets that finish before the
        // lookup.
        activity.recreate()
        idle()
        // The rebuilt instance is the resumed one of the same class that is not the old object;
        // single() fails if there is none or several.
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
            .single { it.javaClass == activity.javaClass && it !== activity }
    }

    /** The user allows the permissions the system asks [activity] for. */
    private fun allow(activity: Activity) {
        SignedIn.answerPermissions(activity, PackageManager.PERMISSION_GRANTED)
        idle()
    }

    /** The activity [activity] started for a result, shown and [answered][answer]; its result handed back. */
    private fun forResult(activity: Activity, answer: (Activity) -> Unit) {
        // nextStartedActivity takes the intent off the shadow's queue, so a later next() does not
        // see this request again.
        val request = shadowOf(activity).nextStartedActivity
        val started = show(request)
        answer(started)
        // The started activity's result code and intent, as answer left them, go back to the
        // requester through receiveResult, which matches them to the original request intent.
        shadowOf(activity).receiveResult(request, shadowOf(started).resultCode, shadowOf(started).resultIntent)
        idle()
    }

    private fun click(view: View) {
        // performClick fires the view's listener directly, with no touch events; the idle then
        // runs whatever it posted.
        view.performClick()
        idle()
    }

    /** The activity [activity] started, created and shown. */
    private fun next(activity: Activity): Activity = show(shadowOf(activity).nextStartedActivity!!)

    /**
     * setup() takes the activity through create, start, resume and visible before the idle runs.
     */
    @Suppress("UNCHECKED_CAST")
    private fun show(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get().also { idle() }

    /**
     * Eight rounds of 250 ms looper time make 2 s of app time; each short real sleep gives
     * background threads a chance to post their answers.
     */
    private fun idle() = repeat(8) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        Thread.sleep(50)
    }
}
