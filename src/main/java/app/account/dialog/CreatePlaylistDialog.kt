/*
 * Bottom dialog that collects a playlist name. initView loads a banner into fl_mp_show_container
 * and wires the two buttons. The sure path checks the text, then passes the confirm-and-close work
 * to AdHelper as a lambda. Cancel passes its dismiss to AdHelper the same way, so when either
 * button's work runs depends on that helper.
 */
package app.account.dialog

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.welmeno.music.xgctyy.R
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import app.common.util.ToastUtil

class CreatePlaylistDialog(val activity: Activity) : BaseBottomDialog(activity) {
    /**
     * Optional; if it is never set, confirming still dismisses but the name goes nowhere.
     */
    private var callback:OnNameConfirmListener?=null
    fun setCallback(callback: OnNameConfirmListener) { this.callback = callback }
    private val layoutId = 2131427388
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getEnterAnimator(): Void? {
        return null
    }

    override fun getExitAnimator(): Void? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun initView() {
        AdHelper.loadBanner(activity,findViewById<FrameLayout>(R.id.fl_mp_show_container),1)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { onSureClick(it) }
    }

    private fun onSureClick(view: View) {
        // Only an empty field is rejected with a toast; a name made only of spaces passes and is
        // sent as typed.
        if (findViewById<EditText>(R.id.edt_name).text.toString().length==0){
            ToastUtil.show("请输入歌单名称")
            return
        }
        AdHelper.showAdThenConfirm(activity){
            // The text is read again inside the lambda, so it reflects the field when AdHelper
            // runs it, not when the button was tapped.
            callback?.onConfirm( findViewById<EditText>(R.id.edt_name).text.toString())
            dismiss()
        }
    }

    private fun onCancelClick(view: View) {
        // The dialog closes only if AdHelper invokes this lambda.
        AdHelper.showAdThenDismiss(activity){
            dismiss()
        }
    }

    interface OnNameConfirmListener{
        fun onConfirm(name:String)
    }
}
