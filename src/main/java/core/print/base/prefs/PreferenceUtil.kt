package core.print.base.prefs

import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV
import core.print.common.init.AppHelper

/**
 * The app's key-value store: the MMKV store "PrintApp" once start-up has opened it, the app's
 * old shared preferences before that.
 */
object PreferenceUtil {
    @JvmStatic
    var mmkv: MMKV? = null

    private val store: SharedPreferences
        get() = mmkv ?: getAppPreference()

    @JvmStatic
    fun loadLibrary(context: Context, libName: String) {
        System.loadLibrary(libName)
    }

    @JvmStatic
    fun getAppPreference(): SharedPreferences =
        AppHelper.INSTANCE!!.application.getSharedPreferences("app_preference", Context.MODE_PRIVATE)

    /** Reads a flag that is false until it is stored. */
    @JvmStatic
    fun getBooleanFalse(key: String): Boolean = store.getBoolean(key, false)

    /** Reads a flag that is true until it is stored. */
    @JvmStatic
    fun getBooleanOrElseTrue(key: String): Boolean = store.getBoolean(key, true)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = store.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(key: String): Int = store.getInt(key, 0)

    @JvmStatic
    fun putInt(key: String, value: Int) = store.edit().putInt(key, value).apply()

    @JvmStatic
    fun getString(key: String): String? = store.getString(key, null)

    @JvmStatic
    fun putString(key: String, value: String?) = store.edit().putString(key, value).apply()

    @JvmStatic
    fun remove(key: String) = store.edit().remove(key).apply()

    /** Stores the flag, as the printer bind screens name the call. */
    @JvmStatic
    fun put(key: String, value: Boolean) = putBoolean(key, value)
}
