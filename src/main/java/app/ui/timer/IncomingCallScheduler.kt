/*
 * The application registers this object on EventBus, and it receives Call events on the main
 * thread. Each event cancels any pending call and clears TimerStore's end flag. After id seconds
 * it marks the timer stopped and ended, then starts IncomingCallActivity with the call's details.
 */
package app.ui.timer

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.ui.core.timer.TimerEvent
import com.core.app.MusicApplication
import com.soltenex.jkhjng.sfxfsfd.IncomingCallActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Waits out a requested call's seconds, then opens the call screen. A new request replaces a waiting one. */
object IncomingCallScheduler {
    private val handler = Handler(Looper.getMainLooper())

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(call: TimerEvent.Call) {
        // A null token removes every pending runnable on this handler.
        handler.removeCallbacksAndMessages(null)
        TimerStore.timerEnd = false
        handler.postDelayed({
            TimerStore.setRunning(false)
            TimerStore.timerEnd = true
            val context = MusicApplication.getContextHolder()
            // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
            // required to start an activity from it.
            context.startActivity(
                Intent(context, IncomingCallActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("people", call.people)
                    .putExtra("number", call.number)
                    .putExtra("voice", call.ring)
                    .putExtra("vibration", call.shock)
                    .putExtra("style", call.style)
            )
        }, call.id * 1000L)
    }
}
