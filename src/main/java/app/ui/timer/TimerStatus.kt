/*
 * The timer's two states; TimerStateWrapper holds one of them.
 */
package app.ui.timer

enum class TimerStatus { Idle, Running }
