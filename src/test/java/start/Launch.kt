/*
 * Launches the app as the home screen would and follows its chain of started activities, so
 * callers get the screen it settles on. run() owns that loop: each 250 ms round builds the pending
 * activity if there is one, idles the main looper and reads the next started intent from the
 * newest activity. The launch test then prints that activity's visible view tree and draws it into
 * a PNG.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the manifest's launcher activity, lets it run to its first screen (following the
 * activities it starts), prints the view tree with its texts and writes target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Launch {

    @Test
    fun launch() {
        val activity = run()
        println("Screen: ${activity.javaClass.name}")
        print(activity.window.decorView, "")
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour for the
        // PNG.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/screen.png").absoluteFile
        // mkdirs creates target/start when it is missing and leaves an existing folder alone.
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: $file")
    }

    companion object {
        /** Launches the app and runs [seconds] of its time; returns the activity in front. */
        @Suppress("UNCHECKED_CAST")
        fun run(seconds: Int = 20): Activity {
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
            var activity: Activity? = null
            // seconds × 4 rounds of 250 ms each: the default of 20 gives 80 rounds.
            repeat(seconds * 4) {
                if (intent != null) {
                    val type = Class.forName(intent!!.component!!.className) as Class<Activity>
                    // Each newly built activity replaces the one kept, so the returned activity is
                    // the last one built.
                    activity = Robolectric.buildActivity(type, intent).setup().get()
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
                // Intents without a component, such as implicit ones, are skipped, since
                // Class.forName needs a class name.
                intent = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }
            }
            // Null here only when the package has no launch intent.
            return activity!!
        }

        private fun print(view: View, indent: String) {
            if (view.visibility != View.VISIBLE) return
            // Ids at or below zero are skipped; runCatching drops ids that have no resource entry
            // name.
            val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
            println(indent + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
            if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
        }
    }
}
