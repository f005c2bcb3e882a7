@file:JvmName("Start")

package start

import backend.BackendServer
import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** Starts the local backend stand-in, points the app at it and runs [Launch] under Robolectric. */
fun main() {
    val server = BackendServer.start(0)
    System.setProperty("api.base.url", server.baseUrl())
    val result = JUnitCore.runClasses(Launch::class.java)
    result.failures.forEach { println(it.trace) }
    server.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
