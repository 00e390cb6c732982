/*
 * Bottom dialog that shows a permission tip and reports the user's choice to a Callback. initView
 * loads a banner, fills the title and body only when type is 1, and wires two buttons. Each button
 * calls one Callback method and then dismisses. For any other type value the texts stay as
 * inflated.
 */
package app.account.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.welmeno.music.xgctyy.R
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper

/**
 * type only picks the tip text; the inflated layout is always layoutResId.
 */
class PermissionTipDialog(private var context:Context, private var type:Int) : BaseBottomDialog(context){
    interface Callback {
        fun cancel()
        fun onConfirm()
    }

    private val layoutResId: Int = 2131427482
    override fun getLayoutId(): Int {
        return layoutResId
    }

    override fun getEnterAnimator(): Void? {
        return null;
    }

    override fun getExitAnimator(): Void? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // context must be an Activity here, or the cast throws ClassCastException while the view
        // is being set up.
        AdHelper.loadBanner(context as Activity,findViewById<FrameLayout>(R.id.fl_container),1)
        // 1 = storage permission tip
        if (type==1){
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用存储权限"
            // The app name comes from a string resource in another package's R class and is
            // inserted into the settings path shown to the user.
            findViewById<TextView>(R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【${context?.resources?.getString(
                com.umeng.umzid.R.string.app_name)}】>【权限】>【存储】中启用存储权限"
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener { onQuitClick(it) }
    }
    /**
     * Optional; without it both buttons only dismiss.
     */
    private var callback:Callback?=null
    fun setCallback(callback: Callback) { this.callback = callback }
    /**
     * Both handlers notify the callback before dismiss, so the listener runs while the dialog is
     * still showing.
     */
    private fun onQuitClick(view: View) {
        callback?.cancel()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        callback?.onConfirm()
        dismiss()
    }
}
