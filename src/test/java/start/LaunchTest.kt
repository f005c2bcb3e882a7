/*
 * Checks that a launch with no one signed in settles on a screen showing SplashFragment2.
 */
package start

import androidx.fragment.app.FragmentActivity
import app.fragments.SplashFragment2
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {

    @Test
    fun signedOutLaunchReachesSignIn() {
        val activity = Launch.run() as FragmentActivity
        // isVisible needs the fragment added, not hidden and with its view attached, so merely
        // being in the manager does not pass.
        assertTrue(activity.supportFragmentManager.fragments.any { it is SplashFragment2 && it.isVisible })
    }
}
