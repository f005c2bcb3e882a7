package jobs

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import backend.TestBackend
import com.google.firebase.auth.FirebaseAuth
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** Points the app at the shared backend stand-in, signs a new user in and runs the app's time. */
object SignedIn {
    fun user() {
        TestBackend.url
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("${UUID.randomUUID()}@test.example", "secret12")
    }

    /** Idles the main looper (letting background calls land) until [done] or 15 s. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Answers the system's permission request that [activity] made, as the user would in its dialog, with [answer] for
     * each permission; the answer comes back as Android sends it, through the activity's result for the request
     * (onRequestPermissionsResult alone would leave the request open). Returns the permissions asked for.
     */
    fun answerPermissions(activity: Activity, answer: Int): List<String> {
        var ask: Intent? = null
        until { ask = shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS } ?: ask; ask != null }
        val names = ask!!.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(activity.application).grantPermissions(*names)
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { answer }))
        return names.toList()
    }

    /** [v], or the nearest parent of it that takes clicks. */
    fun clickable(v: View): View = if (v.hasOnClickListeners()) v else clickable(v.parent as View)
}
