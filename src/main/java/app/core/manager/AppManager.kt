/*
 * Registered as lifecycle callbacks, it adds each activity when it is created and removes it when
 * it is destroyed. The list therefore holds the activities not yet destroyed, and finishAll
 * finishes them.
 */
package app.core.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the open activities, so that they can all be closed at once. */
class AppManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    fun finishAll() {
        // Iterates over a copy, so a removal from onActivityDestroyed can't change the list while
        // it is being looped over.
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = AppManager()

        fun getInstance() = instance
    }
}
