/*
 * Reads and writes string values in one private SharedPreferences file per sheetName.
 */
package com.altedor.kt.tools

import android.content.Context

/**
 * The app's private key/value storage: the SharedPreferences named sheetName.
 */
class PrivateStorageSheet(context: Context, sheetName: String) {
    private val preferences = context.getSharedPreferences(sheetName, Context.MODE_PRIVATE)

    /**
     * A missing key, or a null stored string, gives default.
     */
    fun get(key: String, default: String): String = preferences.getString(key, default) ?: default

    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
