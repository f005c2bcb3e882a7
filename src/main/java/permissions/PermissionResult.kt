package permissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import permissionrequests.PermissionRequest

/**
 * The answer to one permission request. A refusal the system will no longer ask about is
 * permanent: only the app's settings page can grant it then.
 */
class PermissionResult internal constructor(
    private val activity: Activity,
    private val request: PermissionRequest,
    val isGranted: Boolean,
    private val permanentlyDenied: Boolean
) {
    fun isPermanentlyDenied() = permanentlyDenied

    fun openSettings() {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    /** Asks again for the same permissions, answering to the same blocks. */
    fun retry() = request.ask()
}
