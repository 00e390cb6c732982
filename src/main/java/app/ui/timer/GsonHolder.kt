package app.ui.timer

import com.google.gson.Gson

/**
 * Holds the one Gson the timer store uses.
 */
object GsonHolder {
    val gson = Gson()
}
