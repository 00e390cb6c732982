package app.account.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

/**
 * Base of the app's dialogs: shows getLayoutId() at the bottom, full width, over a dim of
 * getDimAmount(), then runs the dialog's initView hooks. Animators are optional and unused here.
 */
abstract class BaseBottomDialog(private val hostContext: Context) : Dialog(hostContext) {
    abstract fun getLayoutId(): Int

    open fun initView() {}
    open fun initViews() {}
    open fun getEnterAnimator(): Any? = null
    open fun getExitAnimator(): Any? = null
    open fun getDimAmount(): Float = 0.5f

    /** The context the dialog was built with (the activity), not the dialog's themed wrapper. */
    fun getHostContext(): Context = hostContext

    protected open fun layoutWindow(window: Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before the init hooks run, because their findViewById calls need
        // it.
        showContent(getLayoutId(), getDimAmount(), ::layoutWindow)
        initView()
        // This runs after initView, so a dialog may override either hook or both.
        initViews()
    }
}

/** Shows layoutId with no title over a dim of dimAmount; layout sizes and places the window. */
fun Dialog.showContent(layoutId: Int, dimAmount: Float, layout: (Window) -> Unit) {
    // The title feature must be requested before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(layoutId)
    window?.let {
        // A transparent window background lets the layout's own shape show instead of the default
        // frame.
        it.setBackgroundDrawable(ColorDrawable(0))
        it.setDimAmount(dimAmount)
        layout(it)
    }
}
