/*
 * Opens a fixed web page with a fixed title in the HomeFragment's activity, either by calling
 * openRecordQuery directly or by invoking the instance as a no-argument function.
 */
package com.welmeno.music.songlist

import app.ui.core.launcher.WebNavigator

class BeianQueryAction(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        openRecordQuery()
    }

    // Opens the ICP filing record query page.
    fun openRecordQuery() {
        // requireActivity throws IllegalStateException if the fragment is not attached, so call
        // this only while it is attached.
        WebNavigator.openWebPage(
            context = homeFragment.requireActivity(),
            url = "https://beian.miit.gov.cn/#/Integrated/recordQuery",
            title = "ICP/IP\u5730\u5740/\u57df\u540d\u4fe1\u606f\u5907\u6848\u7ba1\u7406\u7cfb\u7edf"
        )
    }
}
