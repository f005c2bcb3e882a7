@file:JvmName("Start")

package start

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** Starts the local backend stand-in, points the app at it and runs [Launch] under Robolectric. */
fun main() {
    Backend.start()
    val result = JUnitCore.runClasses(Launch::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
