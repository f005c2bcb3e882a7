// Stands in for PermissionResult of the runtime-permission library (com.github.florent37:
// runtime-permission), which is not served, under the name the app imports. Only the members the
// app calls.
package permissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import permissionrequests.PermissionRequest

class PermissionResult internal constructor(
    private val activity: Activity,
    private val request: PermissionRequest,
    val denied: List<String>,
) {
    val isGranted: Boolean get() = denied.isEmpty()

    /** A denied permission the system will not ask for again ("don't ask again"). */
    fun isPermanentlyDenied() = denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    fun openSettings() {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    fun retry() = request.ask()
}
