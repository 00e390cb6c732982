/*
 * Shows a splash screen that first stores agreement URLs in PreferenceStore, either fixed ones for
 * one channel or ones fetched in the background, and then waits on privacy consent before doing
 * anything else. Once consent is known, either stored earlier or given in PrivacyDialog,
 * startSplashFlow requests account keys if none are stored, plays a progress animation and
 * schedules goToMain after 3000 ms. goToMain broadcasts a clear action, opens MainActivity and
 * finishes this screen. onDestroy clears both handlers so a pending navigation cannot run after
 * the activity is gone, and the back key is consumed the whole time.
 */
package com.welmeno.music.xgctyy.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import common.util.core.PreferenceStore
import com.network.api.ApiClient
import app.ui.dialog.custom.privacy.view.PrivacyDialog
import app.common.util.ChannelHelper
import com.airbnb.lottie.LottieAnimationView
import com.core.app.MusicApplication
import com.welmeno.music.xgctyy.R
import com.soltenex.jkhjng.MainActivity
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    /**
     * Holds the delayed navigation; the no-argument constructor binds it to the looper of the
     * thread creating the activity.
     */
    private val handler = Handler()
    private val mainRunnable = Runnable { goToMain() }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** 隐私提示弹窗的引用，以便判空关闭 */
    private var dialog: PrivacyDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun onPostLayout() {
    }

    /**
     * On most channels getAgreementList returns before the network fetch completes, so the privacy
     * check does not wait for fetched URLs.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 1. 首先加载隐私协议 URL
        getAgreementList()

        // 2. 检查隐私协议
        checkPrivacyAgreement()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 移除所有延迟跳转任务
        handler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 拦截返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // 直接消费掉返回键，什么事都不做，也不调用 super
            return true
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Keys are requested only while no "ak" is stored, so after one successful callback later
     * launches skip the request; results are only persisted here, never read.
     */
    private fun fetchAccountInfo() {
        val ak = PreferenceStore.get("ak")
        if (ak.isNullOrEmpty()) {
            KeyInfro.getAcccount(
                "YOUR_APP_ID",
                false, "YOUR_KEY", object : AccountCallBack() {
                    override fun baiduInfro(ak: String?, sk: String?) {
                        PreferenceStore.put("ak", ak)
                        PreferenceStore.put("sk", sk)
                    }

                    override fun callshowInfro(key: String?) {
                        PreferenceStore.put("callshow_key", key)
                    }
                })
        }
    }

    /**
     * 统一启动开屏主流程
     */
    private fun startSplashFlow() {
        // 关闭隐私提示弹窗
        dialog?.dismiss()

        // 获取 ak/sk 等账号信息
        fetchAccountInfo()

        // The fixed 3000 ms delay does not depend on the animation's length; this is the same
        // runnable instance that onDestroy removes.
        handler.postDelayed(mainRunnable, 3000)

        //进度条
        findViewById<LottieAnimationView>(R.id.sp_progress).setImageAssetsFolder("progress/images");
        findViewById<LottieAnimationView>(R.id.sp_progress).setAnimation("progress/data.json");
        findViewById<LottieAnimationView>(R.id.sp_progress).playAnimation();
    }

    private fun goToMain() {
        // 通知关闭其他 Activity
        MusicApplication.getContextHolder().sendBroadcast(Intent("clearactivity_action"))

        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity already runs in the task, the activities above it are cleared; finish
        // then removes the splash so back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun getAgreementList() {
        val channel: String = ChannelHelper.getChannel(this)
        // The matched channel gets fixed URLs and the return skips the network fetch entirely.
        if (channel.contains("baidu")) {
            //协议静态数据
            PreferenceStore.put(
                "privacy_agreement",
                "https://h5.music-app.example/protocol-config/app/c50e137c78204d68ae0bf429298f0b28.html"
            )
            PreferenceStore.put(
                "user_agreement",
                "https://h5.music-app.example/protocol-config/app/d056b68f5bd84478a9cd2c268780f3f1.html"
            )
            PreferenceStore.put(
                "sdk_list_agreement",
                "https://h5.music-app.example/protocol-config/app/422d7ea39afe448898c771c2d5652ef5.html"
            )
            PreferenceStore.put(
                "detailed_list_agreement",
                "https://h5.music-app.example/protocol-config/app/30e43258fc7541edb9b37721a28d9364.html"
            )
            return
        }

        // 使用 IO 调度器在后台拉取协议列表
        CoroutineScope(Dispatchers.IO).launch {
            loadAgreementList()
        }
    }

    /**
     * 拉取协议列表的协程逻辑
     */
    private suspend fun loadAgreementList() {
        try {
            // 创建接口并发起网络请求
            val api = ApiClient(1).create()
            val result = api.fetchProtocols()
            val code = result.code
            val list = result.data

            // 校验网络接口返回状态和数据是否为空
            if (code == 200 && list != null) {
                // 循环检查：协议类型为 1 (隐私协议)
                for (p in list) {
                    if (p?.protocolType == 1) {
                        PreferenceStore.put("privacy_agreement", p.protocolUrl)
                    }
                    // 协议 2 (用户协议)
                    if (p?.protocolType == 2) {
                        PreferenceStore.put("user_agreement", p.protocolUrl)
                    }
                    // 协议 7 (SDK 列表)
                    if (p?.protocolType == 7) {
                        PreferenceStore.put("sdk_list_agreement", p.protocolUrl)
                    }
                    // 协议 8 (详情列表)
                    if (p?.protocolType == 8) {
                        PreferenceStore.put("detailed_list_agreement", p.protocolUrl)
                    }
                }
            }
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 检查隐私协议逻辑
     */
    private fun checkPrivacyAgreement() {
        // Consent is persisted, so the dialog appears only until the user agrees once.
        if (PreferenceStore.isAgreed()) {
            // 已同意，走正常流程
            startSplashFlow()
        } else {
            // 未同意，弹出隐私协议弹窗
            PrivacyDialog.show(this, object : PrivacyDialog.PrivacyDialogListener {
                override fun onAgree() {
                    // Consent is stored before SDK initialization and before the splash flow
                    // starts.
                    PreferenceStore.setAgreed(true)
                    // 初始化第三方 SDK
                    (MusicApplication.getContextHolder() as MusicApplication).initUmeng()
                    startSplashFlow()
                }

                override fun onReject() {
                    // Closes the splash without navigating; no delayed task has been scheduled at
                    // this point.
                    finish()
                }
            })
        }
    }
}
