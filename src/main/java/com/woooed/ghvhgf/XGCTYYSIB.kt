package com.woooed.ghvhgf

import android.text.SpannableStringBuilder
import android.widget.TextView

/**
 * 文本拼接工具：append 累积内容，create 时一次性设置到 TextView。
 */
class XGCTYYSIB private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()

    fun append(text: CharSequence): XGCTYYSIB {
        builder.append(text)
        return this
    }

    fun create() {
        textView.text = builder
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView): XGCTYYSIB = XGCTYYSIB(textView)
    }
}
