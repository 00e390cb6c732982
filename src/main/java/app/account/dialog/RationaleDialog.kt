/*
 * Bottom dialog asking the user to grant a permission, with a banner shown through AdHelper in its
 * container. Type 0 replaces the layout's text with a message about local audio files, and any
 * other type keeps the layout text. Confirm calls the optional callback and then closes; cancel
 * only closes.
 */
package app.account.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.welmeno.music.xgctyy.R
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper

class RationaleDialog(private val context: Context, private var type: Int) : BaseBottomDialog(context) {
    override fun getLayoutId(): Int = R.layout.view_dialog_rationale

    override fun initView() {
        val fl_show = findViewById<FrameLayout>(R.id.fl_container)
        // The context is cast to Activity here, so building this dialog from a non-Activity
        // context throws when the view is set up.
        AdHelper.showBanner(context as Activity, fl_show, 1)
        if(type == 0){
            findViewById<TextView>(R.id.tv_content).text = "用于读取和写入本地音频文件，请开启权限"
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            // The callback is optional; without one, the confirm button just closes the dialog.
            if(callback != null){
                callback!!.onConfirm()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    override fun getEnterAnimator(): Nothing? = null
    override fun getExitAnimator(): Nothing? = null
    override fun getDimAmount(): Float = 0.8f // 背景透明度

    private var callback: Callback? = null
    fun setCallback(callback: Callback) { this.callback = callback }

    interface Callback {
        fun onConfirm()
    }
}
