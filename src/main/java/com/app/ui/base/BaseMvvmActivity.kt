package com.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.soltenex.jkhjng.hkbjvv.BaseActivity

/** A screen with a view model, created before the screen's hooks run. */
abstract class BaseMvvmActivity<VM : ViewModel> : BaseActivity() {
    lateinit var viewModel: VM

    abstract fun createViewModel(): VM
    open fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, because the base hooks run there and may use viewModel.
        viewModel = createViewModel()
        super.onCreate(savedInstanceState)
        observeViewModel()
    }
}
