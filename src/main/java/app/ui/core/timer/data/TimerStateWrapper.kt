/*
 * Holds one TimerStatus; gson() hands out GsonHolder's Gson.
 */
package app.ui.core.timer.data

import app.ui.timer.GsonHolder
import app.ui.timer.TimerStatus
import com.google.gson.Gson

class TimerStateWrapper(val state: TimerStatus)

fun gson(): Gson = GsonHolder.gson
