/*
 * Shows a centered confirmation dialog for turning teen mode on or off, with a banner ad at the
 * top and a prompt chosen by the current mode. Confirming runs the callback the caller set and
 * then closes the dialog; cancelling only closes it.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.welmeno.music.xgctyy.R
import app.account.core.BaseCenterDialog
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper

class TeenModeDialog(
    private val context: Context,
    private val isTeenModeOn: Boolean,
) : BaseCenterDialog(context) {
    // layout resource id
    override fun getLayoutId() = 2131427393
    /**
     * The caller sets this before the user taps confirm; if it is still null, confirm only
     * dismisses.
     */
    var callback:VoidCallback? = null

    override val dimAmount: Float
        get() = 0.8f
    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun initView() {
        // This cast fails unless the dialog was built with an Activity, which the banner call
        // needs.
        val activity = context as Activity
        val fl_n_a = findViewById<FrameLayout>(R.id.fl_n_a)
        AdHelper.showBanner(activity, fl_n_a, 1)
        if (isTeenModeOn) {
            findViewById<TextView>(R.id.tv_content).setText("确认关闭青少年模式吗？")
        } else {
            findViewById<TextView>(R.id.tv_content).setText("确认开启青少年模式吗？")
        }
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
    }

    interface VoidCallback{
        fun onConfirm()
    }
}
