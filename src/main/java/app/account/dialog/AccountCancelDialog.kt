/*
 * Builds an account-cancellation confirmation dialog whose title, button label and red-highlighted
 * body text depend on the mode passed at construction. initViews sets the texts and the click
 * handlers: confirm notifies the optional listener and then dismisses, while cancel only
 * dismisses.
 */
package app.account.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.ClickHelper.bind
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper.showBanner
import com.welmeno.music.xgctyy.R

class AccountCancelDialog : BaseDialog {
    private var mode: Int        //模式 1:注销  2：注销风险
    private var listener: OnConfirmListener? = null

    constructor(context: Context, mode: Int) : super(context) {
        this.mode = mode
    }

    fun getListener(): OnConfirmListener? {
        return listener
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_account_cancel
    }

    override fun initViews() {
        // The cast requires the host context to be an Activity; otherwise a ClassCastException is
        // thrown before any text is set.
        showBanner(hostContext() as Activity, findViewById<FrameLayout>(R.id.fl_container), 1)

        // Any mode other than 1, not just 2, takes the else branch.
        if (mode == 1) { //1:注销  2：注销风险
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            // Html.fromHtml turns the font tag into styled text, so only the middle phrase shows
            // in red.
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")

        } else {
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        bind(findViewById<TextView>(R.id.tv_sure)) {
            // If no listener is set, confirm simply dismisses.
            getListener()?.onConfirm()
            dismiss()
        }
        bind(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * Neither an enter nor an exit animator is supplied to the base class.
     */
    override fun createEnterAnimator(): AnimatorSet? = null

    override fun createExitAnimator(): AnimatorSet? = null
    /**
     * Because this is a fun interface, setOnConfirmListener can take a lambda.
     */
    fun interface OnConfirmListener {
        fun onConfirm()
    }
}
