/*
 * Shows a welcome text that includes the app's name. The dialog closes only through the agree or
 * reject button, and each button dismisses the dialog before calling the listener.
 */
package app.ui.dialog.custom.privacy.view

import android.app.Activity
import android.widget.TextView
import app.account.dialog.BaseDialog
import com.welmeno.music.xgctyy.R

/**
 * 首次启动的隐私协议弹窗，只能通过同意或拒绝关闭。
 */
class PrivacyDialog(activity: Activity, private val listener: PrivacyDialogListener) : BaseDialog(activity) {

    init {
        // Back key and outside touches do nothing.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int = R.layout.dialog_privacy

    override fun initView() {
        val appName = context.getString(R.string.app_name)
        findViewById<TextView>(R.id.tv_content).text =
            "欢迎使用" + appName + "！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读《用户协议》和《隐私政策》，" +
                "了解我们收集、使用个人信息的规则。点击“同意”即表示您已阅读并同意上述协议。"
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dismiss()
            // Because dismiss runs first, the listener can finish the activity without a dialog
            // still attached to it.
            listener.onAgree()
        }
        findViewById<TextView>(R.id.tv_reject).setOnClickListener {
            dismiss()
            listener.onReject()
        }
    }

    interface PrivacyDialogListener {
        fun onAgree()
        fun onReject()
    }

    companion object {
        /**
         * Builds and shows the dialog in one call, and returns it so the caller can still dismiss
         * it later.
         */
        fun show(activity: Activity, listener: PrivacyDialogListener): PrivacyDialog {
            val dialog = PrivacyDialog(activity, listener)
            dialog.show()
            return dialog
        }
    }
}
