/*
 * Inflates the layout from getLayoutId() without attaching it to the container, then, once the
 * view exists, calls six empty hooks one after another so a subclass overrides only those it
 * needs. Because every hook runs from onViewCreated, requireView() is valid inside each of them.
 */
package com.soltenex.jkhjng.hkbjvv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Every tab's base: inflates getLayoutId(), then runs the hooks a tab overrides. */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int

    open fun onInitView() {}
    open fun initView() {}
    open fun setupViews() {}
    open fun onViewReady() {}
    open fun onReady() {}
    open fun onLazyLoad() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    /**
     * super runs first, then the hooks run in a fixed order. A later hook can use what an earlier
     * one set up: HomeFragment's setupViews loads data into adapters that its initView created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitView()
        initView()
        setupViews()
        onViewReady()
        onReady()
        onLazyLoad()
    }
}
