/*
 * BaseActivity's onCreate sets the layout, then calls initView and initListener. initView fills in
 * the title, the app name and the installed version, such as "V1.2.0". initListener makes the back
 * icon close the screen.
 */
package com.app.ui.feedback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.util.AppInfoHelper
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import com.welmeno.music.xgctyy.R

/**
 * 关于我们页面
 */
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initView() {
        (findViewById<View>(R.id.tv_title) as TextView).text = "关于我们"
        (findViewById<View>(R.id.tv_app_name) as TextView).text = getString(R.string.app_name)
        (findViewById<View>(R.id.tv_version) as TextView).text = "V" + AppInfoHelper.currentVersion()
    }

    override fun initListener() {
        (findViewById<View>(R.id.iv_back) as ImageView).setOnClickListener { finish() }
    }
}
