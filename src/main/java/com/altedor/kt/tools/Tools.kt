package com.altedor.kt.tools

import android.content.Context

object Tools {
    /**
     * The versionName of the app's manifest.
     */
    fun appVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
