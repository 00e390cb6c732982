/*
 * Makes the bottom dialog centred. BaseBottomDialog's onCreate calls layoutWindow through
 * showContent, and this override replaces full width at the bottom with a width from
 * getWidthRatio() and centre gravity.
 */
package app.account.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

/** A centred dialog, getWidthRatio() of the screen wide. */
abstract class BaseDialog(context: Context) : BaseBottomDialog(context) {
    open fun getWidthRatio(): Float = 0.8f
    open fun createEnterAnimator(): AnimatorSet? = null
    open fun createExitAnimator(): AnimatorSet? = null

    fun hostContext(): Context = getHostContext()

    override fun layoutWindow(window: Window) {
        // A ratio of 0.8 on a 720-pixel screen gives 576 pixels.
        val width = (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt()
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
    }
}
