/*
 * An activity that hands its base class a fixed layout id and leaves both setup hooks empty.
 */
package com.soltenex.jkhjng

import android.os.Bundle
import com.soltenex.jkhjng.hkbjvv.BaseActivity

class EmptyFragment : BaseActivity() {


    override fun getLayoutId(): Int {
        return 2131427362

    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

}
