/*
 * Shows a new version's number and notes, and opens downloadUrl through any app that handles it.
 * When mustUpdate is set, the back key and outside touches can't cancel the dialog, and its cancel
 * button is hidden.
 */
package app.account.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.common.util.ToastUtil
import com.welmeno.music.xgctyy.R

/**
 * 版本更新弹窗；强制更新时没有取消按钮，也无法关闭。
 */
class UpdateDialog(
    private val activity: FragmentActivity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean,
) : BaseDialog(activity) {

    init {
        if (mustUpdate) {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_update

    override fun initView() {
        findViewById<TextView>(R.id.tv_version).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_body).text = versionBody
        findViewById<TextView>(R.id.tv_download).setOnClickListener {
            try {
                // ACTION_VIEW hands the URL to whatever app handles it. When no such app is
                // installed, the catch shows a toast instead of letting the exception end the app.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            } catch (e: ActivityNotFoundException) {
                ToastUtil.show("未找到可用的浏览器")
            }
            // A forced update keeps the dialog open.
            if (!mustUpdate) {
                dismiss()
            }
        }
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        if (mustUpdate) {
            tvCancel.visibility = View.GONE
        }
        // The listener is set even when the button is hidden, but a GONE view can't be tapped.
        tvCancel.setOnClickListener { dismiss() }
    }
}
