/*
 * Bottom dialog that shows a banner through AdHelper in its container and offers two buttons. The
 * know button only closes it. The open button calls the callback, which callers assign directly,
 * and then closes it.
 */
package app.account.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.welmeno.music.xgctyy.R
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper

class ShowContainerDialog(private val activity: Activity) : BaseBottomDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_show_container

    override fun initView() {
        val fl_show = findViewById<FrameLayout>(R.id.fl_mp_show_container)
        AdHelper.showBanner(activity, fl_show, 1)
        // 设置点击事件
        findViewById<TextView>(R.id.tv_know).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_open).setOnClickListener {
            if(callback != null){
                // The callback runs before dismiss, so it still sees the dialog showing.
                callback!!.onConfirm()
            }
            dismiss()
        }
    }

    override fun getEnterAnimator(): Nothing? = null
    override fun getExitAnimator(): Nothing? = null
    override fun getDimAmount(): Float = 0.8f // 背景透明度

    var callback: VoidCallback? = null

    interface VoidCallback {
        fun onConfirm()
    }
}
