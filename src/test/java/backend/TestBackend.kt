package backend

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.net.URI

/**
 * The backend stand-in, started once per JVM: the app builds its API client once, from api.base.url,
 * so every test (in every Robolectric sandbox) reads [url] before anything builds a client.
 */
object TestBackend {
    val url: String = System.getProperty("api.base.url")
        ?: BackendServer.start(0).also { System.getProperties()[SERVER] = it }.baseUrl().also { System.setProperty("api.base.url", it) }

    /** The running server. It may have been started in another sandbox, whose classes are not this one's: reached by reflection. */
    private val server: Any get() = System.getProperties()[SERVER]!!

    private fun Any.field(name: String): java.lang.reflect.Field = javaClass.getDeclaredField(name).apply { isAccessible = true }

    /** Adds a promo code to the running server's catalogue. */
    fun addPromo(code: String, discount: Int, days: Int) {
        val catalog = server.field("cat").get(server)
        @Suppress("UNCHECKED_CAST")
        val promos = catalog.field("promos").get(catalog) as MutableList<Any>
        val promo = Class.forName("backend.Catalog\$Promo", true, server.javaClass.classLoader).getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        mapOf("code" to code, "disc" to discount, "days" to days).forEach { (name, value) -> promo.field(name).set(promo, value) }
        promos.add(promo)
    }

    /** The server out of reach (as from a phone without a network) while [block] runs, then back at the same address, its users new. */
    fun unreachable(block: () -> Unit) {
        server.javaClass.getMethod("stop").invoke(server)
        try { block() } finally { System.getProperties()[SERVER] = BackendServer.start(URI(url).port) }
    }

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

    private const val SERVER = "backend.server"
}
