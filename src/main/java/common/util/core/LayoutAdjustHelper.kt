/*
 * Converts dp to pixels with the application's display metrics, so no view or activity is needed.
 */
package common.util.core

import android.util.TypedValue
import com.core.app.MusicApplication

/**
 * At density 2.75, 10 dp gives 27.5 px, which toInt truncates to 27.
 */
object LayoutAdjustHelper {
    /** Converts dp to whole pixels. */
    fun dpToPx(dp: Float): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, MusicApplication.getContextHolder().resources.displayMetrics
    ).toInt()
}
