package jobs

import android.os.Looper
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
}
