/*
 * Opens app-private preference files by name and reads or writes single values. The typed
 * SharedPreferences call is chosen from the runtime type of the value or the default. Each plain
 * function has a Context or SharedPreferences extension twin that delegates to it, and the
 * operator forms allow prefs[key] = value and prefs[key, default].
 */
package fm.worms.wormsclient.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Wrapper of SharedPreferences: named preference files, and typed reads and writes, as plain
 * functions and as extensions.
 */
object PreferenceHelper {

    fun customPrefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * The extension compiles to the same JVM signature as the function above, so JvmName renames
     * it to avoid a clash. clearOf and setOf exist for the same reason.
     */
    @JvmName("customPrefsOf")
    fun Context.customPrefs(name: String): SharedPreferences = customPrefs(this, name)

    fun clear(context: Context, name: String) {
        customPrefs(context, name).edit().clear().apply()
    }

    @JvmName("clearOf")
    fun Context.clear(name: String) = clear(this, name)

    /**
     * A null value removes the key.
     */
    fun set(prefs: SharedPreferences, key: String, value: Any?) {
        val editor = prefs.edit()
        // A type with no branch, such as Double, throws before apply, so nothing is written; for
        // example set(prefs, "x", 1.5) throws.
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
        editor.apply()
    }

    @JvmName("setOf")
    operator fun SharedPreferences.set(key: String, value: Any?) = set(this, key, value)

    /**
     * The Elvis operator turns a null getString result into the default, so the return is never
     * null.
     */
    fun get(prefs: SharedPreferences, key: String, default: String): String =
        prefs.getString(key, default) ?: default

    fun getPreferenceString(prefs: SharedPreferences, key: String, default: String): String =
        get(prefs, key, default)

    fun SharedPreferences.getPreference(key: String, default: String): String = get(this, key, default)

    /**
     * The branch follows the default's runtime type: prefs["isLogin", false] calls getBoolean. A
     * null default, or a type not listed, throws.
     */
    @Suppress("UNCHECKED_CAST")
    inline operator fun <reified T> SharedPreferences.get(key: String, default: T): T = when (default) {
        is String -> getString(key, default) as T
        is Int -> getInt(key, default) as T
        is Boolean -> getBoolean(key, default) as T
        is Float -> getFloat(key, default) as T
        is Long -> getLong(key, default) as T
        else -> throw UnsupportedOperationException("Not yet implemented")
    }
}
