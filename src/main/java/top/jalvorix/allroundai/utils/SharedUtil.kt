/*
 * A thin wrapper over one private SharedPreferences file, looked up on each access, with String
 * and Boolean overloads. Writes use apply, so the disk write is asynchronous, but a read right
 * afterwards already sees the new value.
 */
package top.jalvorix.allroundai.utils

import android.content.Context
import top.jalvorix.allroundai.App

/**
 * The app's settings ("token", "isAccept"), kept in its SharedPreferences.
 */
object SharedUtil {
    private val preferences get() = App.getContext().getSharedPreferences("allroundai", Context.MODE_PRIVATE)

    fun getPreference(key: String, default: String): String = preferences.getString(key, default) ?: default

    fun getPreference(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun setPreference(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun setPreference(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
