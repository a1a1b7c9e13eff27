/*
 * Constructing the class shows the dialog at once and keeps no state. The positive button opens
 * this app's system details page through a package: URI built from the activity's package name.
 */
package ru.garrera.cardio_m.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog

import ru.garrera.ritmer.R

/**
 * Shown when a permission was refused for good: only the app's system settings can grant it now.
 */
class NeedPermissionDialog(activity: Activity, permission: String) {
    init {
        // Only the permission's short name goes into the message, so android.permission.CAMERA
        // becomes CAMERA.
        AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.need_permission_title))
                .setMessage(activity.getString(R.string.need_permission_message, permission.substringAfterLast('.')))
                .setPositiveButton(activity.getString(R.string.open_settings)) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
                }
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .create().show()
    }
}
