/*
 * Each hook runs after setContentView, so every hook can find the layout's views. View hooks come
 * first, then data hooks, then listeners, onPostLayout and reloadData. A subclass can therefore
 * rely on its data being set up before its listeners are attached.
 */
package com.soltenex.jkhjng.hkbjvv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Every screen's base: sets the layout from getLayoutId(), then runs the hooks a screen overrides,
 * and closes the screen when the splash asks all open screens to close ("clearactivity_action").
 */
abstract class BaseActivity : AppCompatActivity() {
    private val clearReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    abstract fun getLayoutId(): Int

    open fun initViews(savedInstanceState: Bundle?) {}
    open fun initViews() {}
    open fun initView(savedInstanceState: Bundle?) {}
    open fun initView() {}
    open fun setupViews(savedInstanceState: Bundle?) {}
    open fun initData(savedInstanceState: Bundle?) {}
    open fun initData() {}
    open fun initListener() {}
    open fun onPostLayout() {}
    open fun reloadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        val filter = IntentFilter("clearactivity_action")
        // From API 33 a runtime receiver must state whether it is exported. With NOT_EXPORTED,
        // broadcasts from other apps don't reach it.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(clearReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(clearReceiver, filter)
        // Both overloads of each hook run, so a screen overrides whichever form it needs.
        initViews(savedInstanceState)
        initViews()
        initView(savedInstanceState)
        initView()
        setupViews(savedInstanceState)
        initData(savedInstanceState)
        initData()
        initListener()
        onPostLayout()
        reloadData()
    }

    override fun onDestroy() {
        // Matches the registration in onCreate, so a destroyed screen no longer receives the close
        // broadcast.
        unregisterReceiver(clearReceiver)
        super.onDestroy()
    }
}
