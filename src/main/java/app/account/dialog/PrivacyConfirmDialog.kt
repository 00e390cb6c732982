/*
 * Builds a bottom dialog that asks the user to confirm withdrawing consent to the privacy policy
 * and user agreement. It supplies the layout, the dim amount and null animators through the base
 * class's hooks. initViews wires the two buttons and assembles the warning text, inserting the app
 * name three times. The caller registers an OnConfirmListener, which only the confirm button
 * invokes.
 */
package app.account.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import com.welmeno.music.xgctyy.R
import com.blankj.utilcode.util.SpanUtils

class PrivacyConfirmDialog(context: Context) : BaseBottomDialog(context) {

    /**
     * Stays null until setOnConfirmListener is called, and with a null listener the confirm button
     * only dismisses.
     */
    private var confirmListener: OnConfirmListener? = null

    fun interface OnConfirmListener {
        fun onConfirm()
    }

    fun getOnConfirmListener(): OnConfirmListener? = confirmListener

    fun setOnConfirmListener(listener: OnConfirmListener) {
        confirmListener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_privacy_confirm

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getDimAmount(): Float = 0.8f

    override fun initViews() {
        // The cast requires the dialog to be built with an Activity context, and any other context
        // throws ClassCastException here.
        val activity = getHostContext() as Activity
        val flContainer = findViewById<FrameLayout>(R.id.fl_container)
        AdHelper.adjust(activity, flContainer, 1)
        val tvSure = findViewById<TextView>(R.id.tv_sure)
        AdHelper.bindClick(tvSure) {
            // The listener is called before dismiss, and the cancel button never calls it.
            getOnConfirmListener()?.onConfirm()
            this@PrivacyConfirmDialog.dismiss()
        }
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        AdHelper.bindClick(tvCancel) {
            this@PrivacyConfirmDialog.dismiss()
        }
        
        val tvContent = findViewById<TextView>(R.id.tv_content)
        val xgBuilder = SpanUtils.with(tvContent)
        
        xgBuilder.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
        xgBuilder.append(context.getString(com.umeng.umzid.R.string.app_name))
        xgBuilder.append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
        xgBuilder.append(context.getString(com.umeng.umzid.R.string.app_name))
        xgBuilder.append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
        xgBuilder.append(context.getString(com.umeng.umzid.R.string.app_name))
        xgBuilder.append("的服务。确定撤销?")
        
        // create() ends the span chain and puts the assembled text on tvContent, so without it the
        // view keeps its layout text.
        xgBuilder.create()
    }
}
