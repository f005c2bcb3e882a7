package start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.fragments.EmailVerificationFragment
import app.fragments.LoginFragment
import app.fragments.SignupFragment
import com.galnenix.R
import com.galnenix.utils.AuthManager
import com.galnenix.views.activities.DashboardActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The user's jobs, walked through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class JobsTest {

    @Before
    fun setUp() {
        Backend.start()
        AuthManager.getInstance().signOut()
    }

    @Test
    fun signUpSignInAndSkipOpenTheDashboard() {
        // Sign up, then follow the verification mail.
        var activity = Launch.run()
        click(activity.findViewById(R.id.primary_button))
        click(fragment<LoginFragment>(activity).requireView().findViewById<View>(R.id.includedBinding).findViewById(R.id.primary_button))
        val form = fragment<SignupFragment>(activity).requireView()
        mapOf(R.id.nameInput to "Ann", R.id.emailInput to "ann@example.com", R.id.phoneInput to "ann@example.com",
            R.id.passwordInput to "Secret123!", R.id.codeInput to "Secret123!")
            .forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        click(form.findViewById(R.id.formTitle))
        activity = next(activity)
        click(fragment<EmailVerificationFragment>(activity).requireView().findViewById<View>(R.id.included_footer).findViewById(R.id.actionText))
        assertTrue(next(activity) is DashboardActivity)

        // Sign in with the same account.
        AuthManager.getInstance().signOut()
        activity = Launch.run()
        click(activity.findViewById(R.id.primary_button))
        val login = fragment<LoginFragment>(activity).requireView()
        login.findViewById<EditText>(R.id.emailInput).setText("ann@example.com")
        login.findViewById<EditText>(R.id.passwordInput).setText("Secret123!")
        click(login.findViewById(R.id.labelView))
        assertTrue(next(activity) is DashboardActivity)

        // Skip: a guest.
        AuthManager.getInstance().signOut()
        activity = Launch.run()
        click(activity.findViewById(R.id.footer_text))
        assertTrue(next(activity) is DashboardActivity)
    }

    private inline fun <reified T : Fragment> fragment(activity: Activity): T =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().single()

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
