/*
 * Sets a TextView's text colour; color is a packed ARGB int, not a resource id.
 */
package lib.view.ext

import android.widget.TextView

object ColorHelper {
    fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)
}
