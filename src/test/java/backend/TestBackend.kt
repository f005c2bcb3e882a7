package backend

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in, started once per JVM: the app builds its API client once, from api.base.url,
 * so every test (in every Robolectric sandbox) reads [url] before anything builds a client.
 */
object TestBackend {
    val url: String = System.getProperty("api.base.url")
        ?: BackendServer.start(0).baseUrl().also { System.setProperty("api.base.url", it) }

    /** Runs the main looper until [value] gives non-null (10 s at most). */
    fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing came within 10 s")
    }
}
