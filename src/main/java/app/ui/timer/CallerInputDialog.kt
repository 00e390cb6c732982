/*
 * Shows a centered dialog that asks for a caller name or a caller number and passes the entered
 * text back through InputCallback. The type given at construction sets the label, hint, length
 * limit and keyboard in initView. The confirm handler uses the same type to choose its message for
 * empty input. A text watcher removes spaces as they are typed.
 */
package app.ui.timer

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.welmeno.music.xgctyy.R
import app.account.core.BaseCenterDialog
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import app.util.core.InputUtil
import app.common.util.ToastUtil

class CallerInputDialog(activity: Activity, private val type: Int) : BaseCenterDialog(activity) {
    private var callback: InputCallback? = null
    fun setOnInputListener(callback: InputCallback) { this.callback = callback }

    // layout resource id
    override fun getLayoutId() = 2131427392

    override val dimAmount: Float
        get() = 1.0f

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun initView() {
        // Type 0 takes a name of up to 8 characters on a text keyboard, and type 1 takes a number
        // of up to 11 characters on a numeric keyboard. Any other type keeps the layout's
        // defaults.
        if (type == 0) {
            findViewById<TextView>(R.id.tv_input).text = "来电人"
            findViewById<EditText>(R.id.et_name).hint = "请输入来电人"
            findViewById<EditText>(R.id.et_name).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(8))
            findViewById<EditText>(R.id.et_name).inputType = InputType.TYPE_CLASS_TEXT
        } else if (type == 1) {
            findViewById<TextView>(R.id.tv_input).text = "来电号码"
            findViewById<EditText>(R.id.et_name).hint = "请输入来电号码"
            findViewById<EditText>(R.id.et_name).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(11))
            findViewById<EditText>(R.id.et_name).inputType = InputType.TYPE_CLASS_NUMBER
        }
        findViewById<EditText>(R.id.et_name)?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                val s = charSequence.toString()
                // Joins the parts around every space, so "a b" becomes "ab". The new text has no
                // spaces, so the change event raised by setText fails this check and does not
                // repeat the work.
                if (s.contains(" ")) {
                    val strArray = charSequence?.toString()?.split(" ")
                    val sb = StringBuffer()
                    for (i in 0 until strArray?.size!!) {
                        sb.append(strArray[i])
                    }
                    findViewById<EditText>(R.id.et_name)?.setText(sb.toString())
                    findViewById<EditText>(R.id.et_name)?.setSelection(start)
                }
            }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        AdHelper.bindClick(findViewById<TextView>(R.id.tv_sure)) {
            // Blank input shows a message for type 0 or 1 and leaves the dialog open. With any
            // other type, blank text still reaches onConfirm.
            if (InputUtil.isBlank(findViewById<EditText>(R.id.et_name).text.toString())) {
                if (type == 0) {
                    ToastUtil.show("请输入来电人!")
                    return@bindClick
                } else if (type == 1) {
                    ToastUtil.show("请输入来电号码!")
                    return@bindClick
                }
            }
            callback?.onConfirm(findViewById<EditText>(R.id.et_name).text.toString())
            dismiss()
        }
        AdHelper.bindClick(findViewById<TextView>(R.id.tv_cancel)) { dismiss() }
    }

    interface InputCallback{
        fun onConfirm(name: String)
    }
}
