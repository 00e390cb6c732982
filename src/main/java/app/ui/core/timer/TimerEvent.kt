package app.ui.core.timer

/** The incoming-call requests and their states, carried on EventBus. */
sealed class TimerEvent {
    /**
     * These carry no data, so each is one shared object.
     */
    object Start : TimerEvent()
    object Refresh : TimerEvent()
    object Message : TimerEvent()
    class Stop(val id: Int) : TimerEvent()
    class Reset(val id: Int) : TimerEvent()

    /** A call to show after id seconds. */
    class Call(val id: Int, val people: String, val number: String, val ring: Boolean, val shock: Boolean, val style: Int) : TimerEvent()
    /**
     * Carries the same fields as Call.
     */
    class Update(val id: Int, val people: String, val number: String, val ring: Boolean, val shock: Boolean, val style: Int) : TimerEvent()
}
