package common.util.core

import android.content.Context
import com.core.app.MusicApplication

/**
 * The app's one key/value store: every screen reads and writes the same SharedPreferences file, so a
 * value written under one key is read back under the same key anywhere.
 */
object PreferenceStore {
    private const val AGREED = "agreed"

    /**
     * The file is looked up on every access. The platform returns the same instance for the same
     * name.
     */
    private val prefs
        get() = MusicApplication.getContextHolder().getSharedPreferences("music_store", Context.MODE_PRIVATE)

    /**
     * get returns null for a missing key. getString turns that into an empty string.
     */
    fun get(key: String): String? = prefs.getString(key, null)

    fun getString(key: String): String = get(key) ?: ""

    /**
     * apply writes to disk in the background. Reads in this process see the new value at once.
     */
    @JvmStatic
    fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** The user's consent to the agreements, read by the splash screen. */
    fun isAgreed(): Boolean = getBoolean(AGREED)

    fun setAgreed(agreed: Boolean) = put(AGREED, agreed)
}
