/*
 * Holds a timer's total and remaining seconds and whether it runs.
 */
package app.ui.timer

class TimerState(val totalSeconds: Int, val remainingSeconds: Int, var isRunning: Boolean)
