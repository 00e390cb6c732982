/*
 * Shows whether the stored "youngMode" flag is on and lets the user toggle it. The switch opens
 * TeenModeDialog with the current state, and only its confirm callback writes the flipped flag and
 * redraws the labels through refreshState.
 */
package com.app.ui.feedback

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog.TeenModeDialog
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import com.welmeno.music.xgctyy.R
import common.util.core.PreferenceStore

/**
 * 青少年模式页面
 */
class PrivacyPolicyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_teen_mode

    override fun initView() {
        (findViewById<View>(R.id.tv_title) as TextView).text = "青少年模式"
    }

    override fun initData(savedInstanceState: Bundle?) {
        // In BaseActivity's order, initData runs after setContentView and initView, so the labels
        // exist when refreshState sets their text.
        refreshState()
    }

    override fun initListener() {
        (findViewById<View>(R.id.iv_back) as ImageView).setOnClickListener { finish() }
        (findViewById<View>(R.id.tv_switch) as TextView).setOnClickListener {
            // The flag is read at tap time, so each tap starts from the stored value rather than
            // one cached when the screen opened.
            val isOn = PreferenceStore.getBoolean("youngMode")
            val dialog = TeenModeDialog(this, isOn)
            // The stored flag only flips when the dialog is confirmed.
            dialog.callback = object : TeenModeDialog.VoidCallback {
                override fun onConfirm() {
                    PreferenceStore.put("youngMode", !isOn)
                    refreshState()
                }
            }
            dialog.show()
        }
    }

    private fun refreshState() {
        val isOn = PreferenceStore.getBoolean("youngMode")
        (findViewById<View>(R.id.tv_young_state) as TextView).text = if (isOn) "已开启" else "未开启"
        (findViewById<View>(R.id.tv_switch) as TextView).text = if (isOn) "关闭青少年模式" else "开启青少年模式"
    }
}
