/*
 * Adds a view model to the base tab. onViewCreated takes the model from createViewModel() and runs
 * observeViewModel() before the inherited hooks start, so every hook can read viewModel.
 */
package com.soltenex.jkhjng.hkbjvv

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel

/** A tab with a view model: createViewModel() runs before the tab's hooks. */
abstract class BaseViewModelFragment<VM : ViewModel> : BaseFragment() {
    /**
     * lateinit: reading it before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM

    abstract fun getLayoutResId(): Int
    abstract fun createViewModel(): VM
    open fun observeViewModel() {}

    /**
     * Supplies the base class's getLayoutId from getLayoutResId, so a subclass implements only
     * getLayoutResId.
     */
    override fun getLayoutId(): Int = getLayoutResId()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = createViewModel()
        observeViewModel()
        super.onViewCreated(view, savedInstanceState)
    }
}
