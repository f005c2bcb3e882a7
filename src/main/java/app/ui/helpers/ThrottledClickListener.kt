/*
 * Runs onClick only if more than 500 ms have passed since the last click on the same view, with
 * times kept per view in a weak map.
 */
package app.ui.helpers

import android.os.SystemClock
import android.util.Log
import android.view.View
import java.util.WeakHashMap

class ThrottledClickListener(
    private val onClick: (View) -> Unit
) : View.OnClickListener {

    private val lastClickTimes = WeakHashMap<View, Long>()
    private val debounceInterval = 500L // milliseconds

    override fun onClick(view: View) {
        val now = SystemClock.uptimeMillis()
        val lastClickTime = lastClickTimes[view]

        Log.e("Throttle", ( now - (lastClickTime?: 0L)).toString())
        // The time is updated even for ignored clicks, so taps 400 ms apart keep being dropped
        // after the first one.
        lastClickTimes[view] = now

        if (lastClickTime == null || now - lastClickTime > debounceInterval) {
            onClick.invoke(view)
        }
    }
}
