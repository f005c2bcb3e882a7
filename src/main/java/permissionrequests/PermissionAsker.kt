package permissionrequests

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import permissions.PermissionResult

/**
 * Asks the system for runtime permissions from an activity or a fragment. The accepted block runs
 * when every permission is granted (at once when they already are, or none are asked).
 */
object PermissionAsker {

    fun askPermission(
        activity: FragmentActivity,
        vararg permissions: String,
        acceptedBlock: (PermissionResult) -> Unit
    ) = PermissionRequest({ activity.supportFragmentManager }, permissions.toList(), acceptedBlock).apply { ask() }

    fun askPermission(
        fragment: Fragment,
        vararg permissions: String,
        acceptedBlock: (PermissionResult) -> Unit
    ) = PermissionRequest({ fragment.childFragmentManager }, permissions.toList(), acceptedBlock).apply { ask() }
}
