/*
 * Maps four feature types to the Android runtime permissions they need, checks them, requests them
 * through PermissionAsker and shows a rationale dialog. getPermissions is the one source of these
 * lists: hasPermissions and both ask functions expand it, so a change there affects checking and
 * requesting together. In the rationale dialog, the positive button opens settings or retries,
 * depending on whether the PermissionResult reports a permanent denial.
 */
package app.ui.helpers

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.galnenix.R
import permissions.PermissionResult
import permissionrequests.PermissionAsker
import permissionrequests.PermissionRequest

object PermissionHelper {

    enum class PermissionType {
        INITIAL, LOCATION, CAMERA, GALLERY
    }

    fun hasPermissions(context: Context, permissionType: PermissionType): Boolean {
        val permissions = getPermissions(permissionType)
        // all is true for an empty array, so a type that needs nothing on this OS version, such as
        // GALLERY on Android 13 and later, counts as granted.
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_DENIED
        }
    }

    fun getPermissions(permissionType: PermissionType): Array<String> {
        return when (permissionType) {

            // Empty below Android 13, so INITIAL then asks for nothing; on Android 14 and later it
            // holds three entries.
            PermissionType.INITIAL -> {
                val permissions = mutableListOf<String>()

                // for notification permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    permissions.addAll(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS))

                // foreground service permissions for location
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    permissions.addAll(
                        listOf(
                            android.Manifest.permission.FOREGROUND_SERVICE,
                            android.Manifest.permission.FOREGROUND_SERVICE_LOCATION
                        )
                    )
                }

                permissions.toTypedArray()
            }

            // Both precise and approximate location are listed, so hasPermissions needs both
            // granted.
            PermissionType.LOCATION -> arrayOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )

            PermissionType.CAMERA -> arrayOf(Manifest.permission.CAMERA)

            // From Android 13 on, no runtime permission is requested for the gallery, so the array
            // is empty.
            PermissionType.GALLERY -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf()
            } else {
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * The message is chosen by type and the positive label by permanent denial. The negative
     * listener passed on is never null, so Cancel is always shown, and a caller's listener
     * replaces the default dismiss.
     */
    fun showRationale(
        context: Context,
        type: PermissionType,
        result: PermissionResult,
        listener: DialogInterface.OnClickListener? = null
    ) {
        showDialog(
            context = context,
            message = when (type) {
                PermissionType.INITIAL -> context.getString(R.string.permission_general)
                PermissionType.LOCATION -> context.getString(R.string.permission_location)
                PermissionType.CAMERA -> context.getString(R.string.permission_camera)
                PermissionType.GALLERY -> context.getString(R.string.permission_gallery)
            },
            positiveText = if (result.isPermanentlyDenied())
                context.getString(R.string.got_to_settings) else context.getString(R.string.ok),

            positiveListener = { dialog, _ ->
                dialog.dismiss()
                if (result.isPermanentlyDenied()) {
                    result.openSettings()
                } else {
                    result.retry()
                }
            },

            negativeListener = listener ?: DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
    }

    /**
     * Cancel is added only when negativeListener is non-null; the dialog is built and shown in one
     * step and no handle is returned.
     */
    private fun showDialog(
        context: Context,
        message: String,
        positiveText: String,
        positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener?
    ) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(positiveText, positiveListener)
            .apply {
                negativeListener?.let {
                    setNegativeButton(context.getString(R.string.cancel), it)
                }
            }
            .create()
            .show()
    }

    /**
     * Spreads the type's permission list into PermissionAsker and passes acceptedBlock through
     * unchanged, returning its request object.
     */
    fun askPermission(
        activity: AppCompatActivity,
        permissionType: PermissionType,
        acceptedBlock: (result: PermissionResult) -> Unit
    ): PermissionRequest {
        return PermissionAsker.askPermission(
            activity,
            *getPermissions(permissionType),
            acceptedBlock = acceptedBlock
        )
    }

    /**
     * Same as askPermission but tied to a fragment instead of an activity.
     */
    fun askPermissionFromFragment(
        fragment: Fragment,
        permissionType: PermissionType,
        acceptedBlock: (result: PermissionResult) -> Unit
    ): PermissionRequest {
        return PermissionAsker.askPermission(
            fragment,
            *getPermissions(permissionType),
            acceptedBlock = acceptedBlock
        )
    }
}
