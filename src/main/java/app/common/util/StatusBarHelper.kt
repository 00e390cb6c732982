package app.common.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Draws the screens under a transparent status bar, keeping their top bars below it. */
object StatusBarHelper {
    /** Pads the top bar by the status bar's height. */
    fun adjustTop(activity: Activity, topView: View) {
        // The top padding is set, not added, so repeated calls don't stack. Left, right and bottom
        // padding stay as they are.
        topView.setPadding(
            topView.paddingLeft, ImmersionBar.getStatusBarHeight(activity),
            topView.paddingRight, topView.paddingBottom
        )
    }

    /**
     * translucent, fitStatusBar, applyTopPadding, adjust and setup are aliases of adjustTop.
     */
    fun translucent(activity: Activity, topView: View) = adjustTop(activity, topView)

    fun fitStatusBar(activity: Activity, topView: View) = adjustTop(activity, topView)

    fun applyTopPadding(activity: Activity, topView: View) = adjustTop(activity, topView)

    fun adjust(activity: Activity, topView: View) = adjustTop(activity, topView)

    fun setup(activity: Activity, topView: View) = adjustTop(activity, topView)

    /** A transparent status bar with dark icons when darkFont is true. */
    fun setLightStatusBar(activity: Activity, darkFont: Boolean) {
        // Nothing is applied until init() is called on the builder.
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(darkFont).init()
    }

    /**
     * These are aliases of setLightStatusBar. init always uses dark icons.
     */
    fun setDarkText(activity: Activity, darkFont: Boolean) = setLightStatusBar(activity, darkFont)

    fun setLightMode(activity: Activity, darkFont: Boolean) = setLightStatusBar(activity, darkFont)

    fun setTransparent(activity: Activity, darkFont: Boolean) = setLightStatusBar(activity, darkFont)

    fun setup(activity: Activity, darkFont: Boolean) = setLightStatusBar(activity, darkFont)

    fun init(activity: Activity) = setLightStatusBar(activity, true)
}
