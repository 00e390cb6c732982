package common.util.core

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The app's JSON helper: lists of beans to and from JSON strings. */
object ListJsonSerializer {
    /**
     * One Gson instance is shared by all calls. Gson is safe to share across threads.
     */
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    /** A null or empty string gives an empty list. */
    fun <T> stringToList(json: String?, clazz: Class<T>): MutableList<T> {
        if (json.isNullOrEmpty()) return mutableListOf()
        // The element type is passed at run time because a generic list's element type is erased.
        // The result is an ArrayList.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList::class.java, clazz).type)
    }

    /**
     * This behaves exactly like stringToList.
     */
    fun <T> fromJson(json: String?, clazz: Class<T>): MutableList<T> = stringToList(json, clazz)
}
