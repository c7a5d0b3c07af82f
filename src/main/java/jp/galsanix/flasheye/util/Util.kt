/*
 * Reads the app's own version name from the package manager.
 */
package jp.galsanix.flasheye.util

import android.content.Context
import android.content.pm.PackageManager

object Util {
    fun getVersionName(context: Context): String? {
        val pm = context.packageManager
        var packageVersionName: String? = null
        try {
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            packageVersionName = packageInfo.versionName

        } catch (e: PackageManager.NameNotFoundException) {
        }

        // Null if the package lookup fails or the package has no version name.
        return packageVersionName
    }
}
