/*
 * Every overload passes into bind(view, action), which sets the view's click listener, so a later
 * bind replaces an earlier one on the same view.
 */
package app.common.util

import android.view.View

/** Binds click actions to views, in the forms the screens use. */
object ClickHelper {
    fun bind(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    fun bind(view: View, listener: Listener) = bind(view) { listener.onClick() }

    fun bind(view: View, listener: OnRetryListener) = bind(view) { listener.onRetry() }

    fun bindClick(view: View, action: ClickAction) = bind(view) { action.onClick() }

    fun bindClick(view: View, callback: VoidCallback) = bind(view) { callback.onClick() }

    /**
     * The interfaces differ only by name; each one selects its own overload.
     */
    interface Listener {
        fun onClick()
    }

    interface ClickAction {
        fun onClick()
    }

    interface VoidCallback {
        fun onClick()
    }

    interface OnRetryListener {
        fun onRetry()
    }
}
