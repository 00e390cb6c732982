/*
 * Builds a settings screen in which each row's click passes its work to AdHelper.confirmThen, and
 * that work logs an analytics event, opens a web page, starts an activity, shows a dialog or
 * starts a version check. A version check goes out through the view model's fetchVersion and
 * returns through versionLiveData to onVersionChecked, which parses the JSON payload and shows an
 * update dialog or a toast. Revoking the agreement, or confirming both account-cancellation
 * dialogs, posts exitRunnable on the main-thread handler 3000 ms later. exitApp then clears the
 * handler, disables AppSwitch, turns push off and finishes all activities. setupViews sets the
 * "isFirst4" flag to true, and the first onResume that reads it clears it.
 */
package com.app.ui.feedback

import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.account.dialog.AccountCancelDialog
import app.account.dialog.PrivacyConfirmDialog
import app.account.dialog.UpdateDialog
import app.common.util.AppInfoHelper
import app.common.util.ChannelHelper
import app.common.util.ClickHelper
import common.util.core.PreferenceStore
import app.common.util.StatusBarHelper
import app.common.util.ToastUtil
import app.common.util.VersionChecker
import app.core.manager.AppManager
import app.core.manager.AppSwitch
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import app.ui.core.launcher.WebNavigator
import com.fryghf.hjgjbn.ConfigRequest
import com.fryghf.hjgjbn.ConfigResult
import com.fryghf.hjgjbn.VersionInfo
import com.google.gson.Gson
import com.welmeno.music.xgctyy.R
import com.qtetdg.dgfgcb.SettingsViewModel
import com.umeng.analytics.MobclickAgent
import com.soltenex.jkhjng.hkbjvv.BaseViewModelFragment
import org.jetbrains.anko.support.v4.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The view model comes from Koin through createViewModel. The dialog fields below are created on
 * first use and then reused, and their confirm listeners are registered again on every click.
 */
class SettingsFragment : BaseViewModelFragment<SettingsViewModel>() {

    /**
     * Built with argument 0. Its confirm opens accountCancelledDialog and does not exit directly.
     */
    private var cancelAccountDialog: AccountCancelDialog? = null
    private var updateDialog: UpdateDialog? = null
    /**
     * Built with argument 1 and shown only after cancelAccountDialog is confirmed. Its confirm
     * schedules the exit.
     */
    private var accountCancelledDialog: AccountCancelDialog? = null
    private var revokeAgreementDialog: PrivacyConfirmDialog? = null

    /**
     * Bound to the main looper, so exitRunnable runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Both the revoke path and the cancel path post this same instance, and exitApp clears every
     * pending message from the handler.
     */
    private val exitRunnable = Runnable { exitApp() }

    override fun getLayoutResId(): Int = 2131427433

    override fun createViewModel(): SettingsViewModel = getViewModel()


    /**
     * Only version results are observed, with the fragment itself as the lifecycle owner.
     */
    override fun observeViewModel() {
        viewModel?.versionLiveData?.observe(this) { onVersionChecked(it) }
    }

    override fun onViewReady() {
    }

    override fun setupViews() {
        // Setting this flag makes the next onResume run AdHelper.adjust a second time, after which
        // onResume resets it.
        PreferenceStore.put("isFirst4", true)

        val context = requireActivity()
        StatusBarHelper.setup(context, requireView().findViewById<ImageView>(R.id.rl_mine_top))
        AdHelper.adjust(context, requireView().findViewById<FrameLayout>(R.id.fl_container))

        // Shows the installed version with a prefix, so version 1.2.0 appears as "V 1.2.0".
        requireView().findViewById<TextView>(R.id.iv_update_right).text = "V ${AppInfoHelper.currentVersion()}"

        //初始态
        requireView().findViewById<CheckBox>(R.id.cb_push).isChecked = PreferenceStore.getBoolean("push", false)

        //开启推送
        requireView().findViewById<CheckBox>(R.id.cb_push).setOnCheckedChangeListener { buttonView, isChecked ->
            onPushToggled(buttonView, isChecked)
        }

        // 用户协议
        ClickHelper.bind(requireView().findViewById(R.id.rl_xy)) {
            // The event name and the agreement key both run inside the block handed to
            // confirmThen, so neither happens unless that helper invokes the block.
            AdHelper.confirmThen(requireActivity()) {
                MobclickAgent.onEvent(requireActivity(), "yhxy")
                WebNavigator.openAgreement(requireActivity(), "user_agreement", "用户协议")
            }
        }

        // 隐私协议
        ClickHelper.bind(requireView().findViewById(R.id.rl_ys)) {
            AdHelper.confirmThen(requireActivity()) {
                MobclickAgent.onEvent(requireActivity(), "ysxy")
                WebNavigator.openAgreement(requireActivity(), "privacy_agreement", "隐私协议")
            }
        }

        // 关于我们
        ClickHelper.bind(requireView().findViewById(R.id.icon_gy_user)) {
            AdHelper.confirmThen(requireActivity()) {
                MobclickAgent.onEvent(requireActivity(), "gywm")
                startActivity<AboutActivity>()
            }
        }

        // 意见反馈
        ClickHelper.bind(requireView().findViewById(R.id.rl_yjfk_mine)) {
            AdHelper.confirmThen(requireActivity()) {
                MobclickAgent.onEvent(requireActivity(), "yjfk")
                startActivity<FeedbackActivity>()
            }
        }

        // 检测更新
        ClickHelper.bind(requireView().findViewById(R.id.rl_update)) {
            AdHelper.confirmThen(requireActivity()) {
                MobclickAgent.onEvent(requireActivity(), "jcgx")
                // The request names the app source, the install channel and the config key
                // "version_message_info". The answer comes back later through versionLiveData, not
                // as a return value.
                val request = ConfigRequest().apply {
                    appSource = "xgctyy"
                    channelName= ChannelHelper.getChannel(requireActivity())
                    configKey = "version_message_info"
                }
                viewModel.fetchVersion(request)
            }
        }

        // 三方框架
        ClickHelper.bind(requireView().findViewById(R.id.rl_sdk)) {
            AdHelper.confirmThen(requireActivity()) {
                WebNavigator.openAgreement(requireActivity(), "sdk_list_agreement", "第三方SDK列表")
            }
        }

        // 收集个人信息清单
        ClickHelper.bind(requireView().findViewById(R.id.rl_detailed)) {
            AdHelper.confirmThen(requireActivity()) {
                WebNavigator.openAgreement(requireActivity(), "detailed_list_agreement", "收集个人信息明示清单")
            }
        }

        // 撤销协议
        ClickHelper.bind(requireView().findViewById(R.id.rl_delete_user)) {
            AdHelper.confirmThen(requireActivity()) {
                // The dialog is created once and reused, so later clicks show the same instance.
                if (revokeAgreementDialog == null) {
                    revokeAgreementDialog = PrivacyConfirmDialog(requireActivity())
                }
                val dialog = revokeAgreementDialog!!
                dialog.setOnConfirmListener {
                    Toast.makeText(requireActivity(), "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                    // The 3000 ms delay matches the three seconds promised in the toast text.
                    handler.postDelayed(exitRunnable, 3000)
                }
                dialog.show()
            }
        }

        // 未成年人模式
        ClickHelper.bind(requireView().findViewById(R.id.rl_young_mode)) {
            AdHelper.confirmThen(requireActivity()) {
                startActivity<PrivacyPolicyActivity>()
            }
        }

        // On any channel whose name contains "vivo", the account-cancellation row is hidden. Its
        // click binding below is still installed.
        if(ChannelHelper.getChannel(requireActivity()).contains("vivo")) {
            val container: LinearLayout = requireView().findViewById(R.id.rl_delete)
            container.visibility = View.GONE
        }

        // 注销账号：先确认，再弹出注销结果弹窗
        ClickHelper.bind(requireView().findViewById(R.id.rl_delete)) {
            AdHelper.confirmThen(requireActivity()) {
                if (cancelAccountDialog == null) {
                    cancelAccountDialog = AccountCancelDialog(requireActivity(), 0)
                }
                val dialog = cancelAccountDialog!!
                dialog.setOnConfirmListener {
                    showCancelAccountDialog()
                }
                dialog.show()
            }
        }

        // 备案号
        requireView().findViewById<TextView>(R.id.tv_mine_bah).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ClickHelper.bind(requireView().findViewById(R.id.tv_mine_bah)) {
            AdHelper.confirmThen(requireActivity()) {
                WebNavigator.openWebPage(requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "ICP/IP地址/域名信息备案管理系统")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The state is read on every resume, so a "youngMode" change made while another screen was
        // open appears when the user returns.
        if (PreferenceStore.getBoolean("youngMode", false)) {
            requireView().findViewById<TextView>(R.id.tv_young_mode_state).text = "已开启"
        } else {
            requireView().findViewById<TextView>(R.id.tv_young_mode_state).text = "未开启"
        }

        // This is true only after setupViews has stored it. Clearing it here means adjust reruns
        // once per setupViews call.
        if (PreferenceStore.getBoolean("isFirst4")) {
            PreferenceStore.put("isFirst4", false)
            AdHelper.adjust(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }

    private fun exitApp() {
        // Passing null removes every pending callback and message, including a second exitRunnable
        // if both exit flows were confirmed.
        handler.removeCallbacksAndMessages(null)
        AppSwitch.setEnabled(false)
        // Push is stored as off, so the checkbox starts unchecked the next time setupViews runs.
        PreferenceStore.put("push", false)
        AppManager.getInstance().finishAll()
    }

    private fun onPushToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        AdHelper.confirmThen(requireActivity()) {
            // The checkbox state and the stored "push" value are written only inside the
            // confirmThen block.
            requireView().findViewById<CheckBox>(R.id.cb_push).isChecked = isChecked
            PreferenceStore.put("push", isChecked)
        }
    }

    private fun onVersionChecked(result: ConfigResult) {
        // Parsing happens before the status check. Gson returns null for a null configValue, and
        // that case is handled by the null check below.
        val parsed = Gson().fromJson(result.configValue, VersionInfo::class.java)
        // Any status other than 1 is reported as already up to date. Status 1 with a null parse or
        // a null versionId shows nothing. For example, status 1 with remote "1.3.0" against
        // current "1.2.0" opens the dialog only if VersionChecker.isUpdateAvailable returns true.
        if (result.status == 1) {
            if (parsed != null) {
                parsed.versionId?.let { remote ->
                    val current = AppInfoHelper.currentVersion()
                    if (VersionChecker.isUpdateAvailable(current, remote)) {
                        // A new UpdateDialog replaces the field on each update found, so the field
                        // holds only the latest one.
                        updateDialog = UpdateDialog(
                            requireActivity(),
                            parsed.versionId!!,
                            parsed.versionBody!!,
                            parsed.downloadUrl!!,
                            parsed.mustUpdate!!
                        )
                        updateDialog?.let {
                            it.show()
                        }
                    } else {
                        ToastUtil.show("您已是最新版本")
                    }
                }
            }
        } else {
            ToastUtil.show("您已是最新版本")
        }
    }

    /**
     * Reached from cancelAccountDialog's confirm listener. This is the second confirmation step
     * before the delayed exit.
     */
    fun showCancelAccountDialog() {
        if (accountCancelledDialog == null) {
            accountCancelledDialog = AccountCancelDialog(requireActivity(), 1)
        }
        accountCancelledDialog?.let { dialog ->
            dialog.setOnConfirmListener {
                // The toast is shown before posting, and the exit follows 3000 ms later through
                // the shared handler.
                Toast.makeText(requireActivity(), "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                handler.postDelayed(exitRunnable, 3000L)
            }
            dialog.show()
        }
    }

}
