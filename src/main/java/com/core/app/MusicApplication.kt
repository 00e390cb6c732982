package com.core.app

import android.app.Application
import android.content.Context
import android.widget.TextView
import app.common.util.ChannelHelper
import app.core.manager.AppManager
import app.feedback.data.ConfigRepository
import app.feedback.data.FeedbackRemoteService
import app.feedback.data.FeedbackRepository
import app.ui.timer.IncomingCallScheduler
import com.mvvm.viewmodel.FeedbackViewModel
import com.qtetdg.dgfgcb.SettingsViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import com.umeng.commonsdk.UMConfigure
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class MusicApplication : Application() {

    private val appModule = module {
        // One service and one repository of each kind for the whole app. View models are created
        // per owner.
        single { FeedbackRemoteService() }
        single { FeedbackRepository(get()) }
        single { ConfigRepository(get()) }
        viewModel { FeedbackViewModel(get()) }
        viewModel { SettingsViewModel(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, because getContextHolder throws until instance is set.
        instance = this
        // Registered before any activity starts, so AppManager sees every one.
        registerActivityLifecycleCallbacks(AppManager.getInstance())
        // A host that makes a new Application in the same process (a test run) finds Koin running.
        stopKoin()
        startKoin {
            androidContext(this@MusicApplication)
            modules(appModule)
        }
        // The check is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(IncomingCallScheduler)) EventBus.getDefault().register(IncomingCallScheduler)
        // SmartRefreshLayout 1.x came with a header and footer; the androidx kernel neither refreshes nor loads more without.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { c, _ -> RefreshHeaderWrapper(TextView(c).apply { text = "正在刷新…" }) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { c, _ -> RefreshFooterWrapper(TextView(c).apply { text = "正在加载…" }) }
    }

    /** Starts the analytics SDK; called once the user has agreed to the privacy policy. */
    fun initUmeng() {
        // The channel from resources tags the analytics data.
        UMConfigure.init(this, "xgctyy", ChannelHelper.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    companion object {
        /**
         * Stays unset until MusicApplication.onCreate runs, so getContextHolder throws before
         * then.
         */
        private lateinit var instance: MusicApplication

        @JvmStatic
        fun getContextHolder(): Context = instance
    }
}
