/*
 * Shows a feedback form where the user picks a category, types feedback and a contact number, and
 * sends it through FeedbackViewModel. initView wires the view listeners; the radio group keeps
 * feedbackType in step with the highlighted button, and onSubmitClick checks the inputs before
 * building a FeedbackRequest from them. The view model answers through resultLiveData, which
 * observeViewModel turns into a toast before closing the activity. A separate dialog, built on
 * first use and kept in the dialog field, offers a fixed text to copy to the clipboard.
 */
package com.app.ui.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.fryghf.hjgjbn.FeedbackRequest
import com.welmeno.music.xgctyy.R
import com.mvvm.viewmodel.FeedbackViewModel
import com.app.ui.base.BaseMvvmActivity

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

import lib.view.ext.ColorHelper
import app.common.util.ToastUtil
import app.common.util.AppInfoHelper
import app.util.core.InputUtil
import common.util.core.PreferenceStore
import app.common.util.StatusBarHelper

class FeedbackActivity : BaseMvvmActivity<FeedbackViewModel>() {

    // 反馈类型：1、2、3 或 99
    private var feedbackType = 1
    /**
     * Created on the first showContactDialog call and reused afterwards; it stays null until then,
     * and dismissDialog relies on it having been shown.
     */
    private var dialog: Dialog? = null


    override fun getLayoutId(): Int = 2131427359


    override fun createViewModel(): FeedbackViewModel {
        // Koin resolves the view model with this activity as its owner, so it is tied to this
        // screen's ViewModelStore.
        return getViewModel(owner = { ViewModelOwner.from(this) })
    }

    override fun observeViewModel() {
        // Every message the view model posts, whatever its content, is toasted and then ends the
        // activity, so one result closes the form.
        viewModel.resultLiveData.observe(this) { message ->
            showMessageAndFinish(message)
        }
    }

    override fun initData() {

    }
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.adjustTop(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.init(this)

        // Both flags are written as true each time the view is set up, before any listener is
        // attached.
        PreferenceStore.put("isFirst", true)
        PreferenceStore.put("isFirst4", true)

        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#333436"))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            onBackClick(it)
        }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The length is read from the field rather than from charSequence; the toast fires on
            // every edit that leaves 200 or more characters, such as typing the 200th and each
            // later change, but this listener does not block further input.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val len = findViewById<EditText>(R.id.et_idea).text.length
                if (len >= 200) {
                    ToastUtil.show("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        val phone = findViewById<EditText>(R.id.et_phone)
        phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ): Unit {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int): Unit {

            }

            override fun afterTextChanged(editable: Editable) {
            }

        })
        // The checked button drives feedbackType through onFeedbackTypeChanged; until the user
        // changes the selection, the initial value 1 is what gets sent.
        findViewById<RadioGroup>(R.id.rg_feedback)
            .setOnCheckedChangeListener { group, checkedId ->
                onFeedbackTypeChanged(group, checkedId)
            }

        findViewById<ImageView>(R.id.iv_back).setImageResource(2131492871)
        // setOnClickListener replaces the listener attached to iv_back above, so a tap there now
        // runs onCloseClick; both paths end in finish.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            onCloseClick(it)
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener{
            onSubmitClick(it)
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener{
            onContactServiceClick(it)
        }

    }

    /**
     * 反馈类型选择变化
     */
    private fun onFeedbackTypeChanged(group: RadioGroup, checkedId: Int) {
        // Maps each button to its code (rb_jy 1, rb_ts 2, rb_gz 3, rb_qt 99) and repaints all four
        // buttons, giving the checked one the first colour resource and the other three the
        // second; any other id leaves both the type and the colours unchanged.
        when (checkedId) {
            R.id.rb_gz -> { feedbackType = 3
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_jy), getResources().getColor(2131034165)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_ts), getResources().getColor(2131034165)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_gz), getResources().getColor(2131034163)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_qt), getResources().getColor(2131034165)!!)

            }
            R.id.rb_jy -> { feedbackType = 1
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_jy), getResources().getColor(2131034163)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_ts), getResources().getColor(2131034165)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_gz), getResources().getColor(2131034165)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_qt), getResources().getColor(2131034165)!!)
            }
            R.id.rb_ts -> { feedbackType = 2
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_jy), getResources().getColor(2131034165)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_ts), getResources().getColor(2131034163)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_gz), getResources().getColor(2131034165)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_qt), getResources().getColor(2131034165)!!)
            }
            R.id.rb_qt -> { feedbackType = 99
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_jy), getResources().getColor(2131034165)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_ts), getResources().getColor(2131034165)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_gz), getResources().getColor(2131034165)!!)
                ColorHelper.setTextColor(findViewById<RadioButton>(R.id.rb_qt), getResources().getColor(2131034163)!!)
            }
        }
    }

    /**
     * 提交按钮点击
     */
    private fun onSubmitClick(view: View) {
        // The raw, untrimmed phone text must be exactly 11 characters; a 10-character entry stops
        // here with a toast before the content is read.
        if(findViewById<EditText>(R.id.et_phone)!!.text.toString().length!=11){
            ToastUtil.show("请输入正确的手机号码")
            return
        }
        // Content is trimmed before the blank check, so input made only of spaces is rejected and
        // leading or trailing spaces never reach the request.
        val content = findViewById<EditText>(R.id.et_idea).text.toString().trim()
        if (InputUtil.isBlank(content))  {
            ToastUtil.show("反馈内容或者联系人不能为空")
            return
        }
        // The trimmed contact, not the raw text measured above, is what goes into the request.
        val contact = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        if (InputUtil.isBlank(contact))  {
            ToastUtil.show("反馈内容或者联系人不能为空")
            return
        }
        if(findViewById<EditText>(R.id.et_phone)!!.text.toString().length==11){


        val request = FeedbackRequest().apply {
            appSource = "xgctyy" // 应用标识
            appVersion = AppInfoHelper.getVersionName()
            deviceId = AppInfoHelper.getDeviceId()
            this.content = content
            contactInformation = contact
            // Inside apply a bare feedbackType would name the request's own property, so the
            // activity's selection is reached through this@FeedbackActivity.
            feedbackType = this@FeedbackActivity.feedbackType
        }

        // This method does not close the page itself; the activity finishes only when
        // resultLiveData emits a message.
        viewModel.submitFeedback(request)}
    }

    /**
     * 显示消息并关闭页面
     */
    private fun showMessageAndFinish(message: String) {
        ToastUtil.show(message)
        finish()
    }

    /**
     * 返回按钮点击
     */
    private fun onBackClick(view: View) {
        finish()
    }
    /**
     * 关闭按钮点击
     */
    private fun onCloseClick(view: View) {
        finish()
    }
    /**
     * 联系客服按钮点击
     */
    private fun onContactServiceClick(view: View) {
        showContactDialog()
    }

    private fun showContactDialog() {
        if (dialog == null) {
            dialog = Dialog(this, 2131755240)
        }
        // The layout is set again on every call, replacing the dialog's views, so both click
        // listeners below are bound afresh each time while the Dialog object itself is reused.
        dialog!!.setContentView(2131427429)
        val okButton = dialog!!.findViewById<View>(R.id.tv_ok)
        okButton.setOnClickListener{ dismissDialog(it) }
        dialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener{onCopyQqClick(it)}
        // Touching outside the dialog closes it, in addition to tv_ok.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    private fun dismissDialog(view: View) {
        dialog!!.dismiss()
    }
    private fun onCopyQqClick(view: View) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Puts the fixed text 123456789 on the clipboard as plain text under the label "Label",
        // replacing the previous clip, then confirms with a short toast using the application
        // context.
        val clip = ClipData.newPlainText("Label", "123456789")
        clipboard.setPrimaryClip(clip)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }
}
