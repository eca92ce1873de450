package com.zalmeza.android.fpjs_pro_internal

import android.content.pm.PackageManager

/**
 * Names of the packages installed on the device, as far as the package manager lets this app see.
 */
internal class PackageInfoSourceImpl(private val packageManager: PackageManager) : () -> List<String> {
    override fun invoke(): List<String> = packageManager.getInstalledPackages(0).map { it.packageName }
}
