/*
 * Stores the call timer in PreferenceStore so it survives restarts: the status as JSON under
 * timer_state, the wait in seconds, and an end flag. The current TimerEvent is kept only in
 * memory. schedule ties these together by recording a Start event, storing the id as the wait and
 * setting the status to Running.
 */
package app.ui.timer

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import app.ui.core.timer.TimerEvent
import app.ui.core.timer.data.TimerStateWrapper
import app.ui.core.timer.data.gson
import common.util.core.PreferenceStore
import com.core.app.MusicApplication

object TimerStore {

    fun cancelNotification(id: Int){
        val nm = MusicApplication.getContextHolder().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(id)
    }

    var timerState: TimerStatus
        get() = with(PreferenceStore.getString("timer_state")){
            // An empty stored string reads as Idle instead of being parsed.
            if (TextUtils.isEmpty(this)) {
                TimerStatus.Idle
            } else {
                gson().fromJson(this, TimerStateWrapper::class.java).state
            }
        }
        set(state) {
            // The status is wrapped in TimerStateWrapper before it is serialized, which matches
            // the type the getter parses back.
            PreferenceStore.put("timer_state", gson().toJson(TimerStateWrapper(state)))
        }

    var timerSeconds: Int
        get() = PreferenceStore.getInt("timer_seconds")
        set(value) {
            PreferenceStore.put("timer_seconds", value)
        }

    var timerEnd: Boolean
        get() = PreferenceStore.getBoolean("timer_end")
        set(value) {
            PreferenceStore.put("timer_end", value)
        }

    /** The request in progress; kept in memory only. */
    private var event: TimerEvent? = null

    /**
     * isRunning returns false for every status except Running.
     */
    fun isRunning(): Boolean = timerState == TimerStatus.Running

    fun setRunning(running: Boolean) {
        timerState = if (running) TimerStatus.Running else TimerStatus.Idle
    }

    fun setEvent(event: TimerEvent) {
        this.event = event
    }

    fun currentEvent(): TimerEvent? = event

    /** The id of the request: the seconds to wait before the call. */
    fun setId(id: Int) {
        timerSeconds = id
    }

    fun currentId(): Int = timerSeconds

    /** Starts a new request with the given id. */
    fun schedule(id: Int) {
        setEvent(TimerEvent.Start)
        setId(id)
        setRunning(true)
    }
}
