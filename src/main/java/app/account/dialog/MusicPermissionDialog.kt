/*
 * Shows a full-width permission explanation dialog anchored to the top of the screen, with its
 * title, body and image filled in only when type is 1. onCreate inflates the layout and sizes the
 * window, and show() then writes the texts.
 */
package app.account.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welmeno.music.xgctyy.R

class MusicPermissionDialog(context: Context, var type: Int) :
    Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_permission)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.TOP)
        // This call comes after the earlier background call, so this drawable is the one the
        // window keeps.
        window!!.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun show() {
        // Runs first because it triggers onCreate and the layout inflation, so the findViewById
        // calls below can find the views.
        super.show()
        if (type == 1)
        {
            findViewById<TextView>(R.id.tv_title).text="音乐权限使用说明"
            findViewById<TextView>(R.id.tv_content).text="用于读取和写入本地音频文件，请开启权限"
            findViewById<ImageView>(R.id.im_image).setImageResource(R.mipmap.permission_music)
        }
    }
}
