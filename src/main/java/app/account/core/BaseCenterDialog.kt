/*
 * Sizes the dialog to 80% of the screen width over a dim of dimAmount: onCreate passes the layout
 * to showContent, then calls initView once the content view is set.
 */
package app.account.core

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import app.account.dialog.showContent

/** Base of the centred input and confirm dialogs; dimAmount is the dim behind them. */
abstract class BaseCenterDialog(context: Context) : Dialog(context) {
    abstract fun getLayoutId(): Int
    open val dimAmount: Float = 0.5f

    open fun getEnterAnimator(): Any? = null
    open fun getExitAnimator(): Any? = null
    open fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showContent(getLayoutId(), dimAmount) {
            // On a 1080-pixel-wide screen this gives an 864-pixel window.
            it.setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        initView()
    }
}
