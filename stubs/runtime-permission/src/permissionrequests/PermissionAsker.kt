// Stands in for the request side of the runtime-permission library (com.github.florent37:
// runtime-permission), which is not served, under the names the app imports: asks the system for
// the permissions through a headless fragment and hands the answer to the caller's blocks (the
// accepted block on a grant; onDenied, onRationale and onResult on a refusal).
package permissionrequests

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import permissions.PermissionResult

object PermissionAsker {
    fun askPermission(activity: FragmentActivity, vararg permissions: String, acceptedBlock: (PermissionResult) -> Unit) =
        PermissionRequest(activity, activity.supportFragmentManager, permissions, acceptedBlock).also { it.ask() }

    fun askPermission(fragment: Fragment, vararg permissions: String, acceptedBlock: (PermissionResult) -> Unit) =
        PermissionRequest(fragment.requireActivity(), fragment.childFragmentManager, permissions, acceptedBlock).also { it.ask() }
}

class PermissionRequest internal constructor(
    private val activity: Activity,
    private val fragmentManager: FragmentManager,
    private val permissions: Array<out String>,
    private val acceptedBlock: (PermissionResult) -> Unit,
) {
    private var deniedBlock: ((PermissionResult) -> Unit)? = null
    private var rationaleBlock: ((PermissionResult) -> Unit)? = null
    private var resultBlock: ((PermissionResult) -> Unit)? = null

    fun onDenied(block: (PermissionResult) -> Unit) = apply { deniedBlock = block }
    fun onRationale(block: (PermissionResult) -> Unit) = apply { rationaleBlock = block }
    fun onResult(block: (PermissionResult) -> Unit) = apply { resultBlock = block }

    internal fun ask() {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        // Answered on the next main-loop turn, so the blocks chained after askPermission are set.
        if (missing.isEmpty()) Handler(Looper.getMainLooper()).post { deliver(emptyList()) }
        else fragmentManager.beginTransaction().add(RequestFragment().also { it.request = this; it.asked = missing }, null)
            .commitAllowingStateLoss()
    }

    internal fun deliver(denied: List<String>) {
        val result = PermissionResult(activity, this, denied)
        if (result.isGranted) acceptedBlock(result)
        else {
            resultBlock?.invoke(result)
            deniedBlock?.invoke(result)
            rationaleBlock?.invoke(result)
        }
    }

    class RequestFragment : Fragment() {
        internal var request: PermissionRequest? = null
        internal var asked: List<String> = emptyList()

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { answers ->
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            request?.deliver(asked.filter { answers[it] != true })
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState == null && request != null) launcher.launch(asked.toTypedArray())
            else parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
