/*
 * Names a file as the current epoch milliseconds, a dot and the given extension.
 */
package app.ui.helpers

object FileNameGenerator {
    fun timestampedName(extension: String): String {
        val timestamp = System.currentTimeMillis()
        return "$timestamp.$extension"
    }
}
