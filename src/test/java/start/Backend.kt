package start

import backend.BackendServer

/** The backend stand-in, started once per JVM; the app's API client reads its address from `api.base.url`. */
object Backend {
    fun start(): String = System.getProperty("api.base.url")
        ?: BackendServer.start(0).baseUrl().also { System.setProperty("api.base.url", it) }
}
