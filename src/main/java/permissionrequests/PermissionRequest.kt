package permissionrequests

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import permissions.PermissionResult

/**
 * One permission request. A refusal goes to every block given to onDenied, onRationale or
 * onResult (the callers' names for the refusal hook).
 */
class PermissionRequest internal constructor(
    private val fragmentManager: () -> FragmentManager,
    internal val permissions: List<String>,
    private val acceptedBlock: (PermissionResult) -> Unit
) {
    private val deniedBlocks = ArrayList<(PermissionResult) -> Unit>()

    fun onDenied(block: (PermissionResult) -> Unit) = apply { deniedBlocks.add(block) }

    fun onRationale(block: (PermissionResult) -> Unit) = onDenied(block)

    fun onResult(block: (PermissionResult) -> Unit) = onDenied(block)

    internal fun ask() {
        fragmentManager().beginTransaction().add(PermissionFragment().also { it.request = this }, null)
            .commitAllowingStateLoss()
    }

    internal fun answer(fragment: Fragment, answers: Map<String, Boolean>) {
        val activity = fragment.requireActivity()
        val denied = permissions.filter { answers[it] != true }
        val result = PermissionResult(
            activity, this, denied.isEmpty(),
            denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        )
        if (result.isGranted) acceptedBlock(result) else deniedBlocks.forEach { it(result) }
    }
}

/** Headless fragment that holds the system request; it leaves once answered. */
class PermissionFragment : Fragment() {
    internal var request: PermissionRequest? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { answers ->
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        request?.answer(this, answers)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = request
        if (request == null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        else launcher.launch(request.permissions.toTypedArray())
    }
}
