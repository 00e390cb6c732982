/*
 * Starts an activity through Anko's internal helper, which puts each pair in params into the
 * Intent as an extra and starts the activity from context.
 */
package u12a5u1275u1275u1295u1218u1218.u1275u1218u1218u12a5.u1275u1218u1218u12a5.u12a5u12a5u1218u1218u1295

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

object u1275u1218u1218u12a5 {
    /** Starts activity with params as its extras. */
    fun ትንመመእመእ(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        AnkoInternals.internalStartActivity(context, activity, params)
}
