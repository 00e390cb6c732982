/*
 * Dialog with a fixed notice text and confirm and cancel buttons. Both buttons dismiss it, and
 * only confirm notifies the listener given to setOnConfirmListener.
 */
package common.dialog.core

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.account.dialog.BaseDialog
import com.welmeno.music.xgctyy.R

/**
 * 青少年模式提示弹窗，确认后由调用方决定去向。
 */
class YoungModeDialog(activity: Activity) : BaseDialog(activity) {

    private var listener: OnConfirmListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_young_mode

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun initView() {
        (findViewById<View>(R.id.tv_content) as TextView).text =
            "为呵护未成年人健康成长，我们推出了青少年模式。开启后将限制部分功能的使用，您可以在设置中开启或关闭。"
        // The listener runs before dismiss; without one, confirm only closes the dialog.
        (findViewById<View>(R.id.tv_confirm) as TextView).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        (findViewById<View>(R.id.tv_cancel) as TextView).setOnClickListener { dismiss() }
    }

    /**
     * Called from the confirm click handler, so it runs on the main thread.
     */
    interface OnConfirmListener {
        fun onConfirm()
    }
}
