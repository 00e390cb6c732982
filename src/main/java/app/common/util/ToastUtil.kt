/*
 * Shows short toasts through the application context, so callers need no activity.
 */
package app.common.util

import android.widget.Toast
import com.core.app.MusicApplication

object ToastUtil {
    fun show(message: String) {
        Toast.makeText(MusicApplication.getContextHolder(), message, Toast.LENGTH_SHORT).show()
    }

    fun showAppToast(message: String) = show(message)
}
