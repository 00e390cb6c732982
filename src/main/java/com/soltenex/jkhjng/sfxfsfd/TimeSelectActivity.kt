/*
 * Lists five delay options in seconds and returns the tapped one to the caller at once. initData
 * marks the option matching the incoming "time" extra. A tap in onTimeItemClick updates the marks,
 * sets the result and finishes, so there is no separate save step. The times list is filled in
 * initData before the adapter can report a tap.
 */
package com.soltenex.jkhjng.sfxfsfd

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welmeno.music.xgctyy.R
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import app.ui.common.bean.TimeItem
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import common.util.core.PreferenceStore
import app.common.util.StatusBarHelper
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.መእእእትመመ
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.ንትትእመንን

/**
 * 时间选择页面
 */
class TimeSelectActivity : BaseActivity() {
    private var times: ArrayList<TimeItem>? = null
    private var timeAdapter: TimeAdapter? = null
    override fun getLayoutId(): Int {
        return 2131427367
    }

    override fun initData(bundle: Bundle?) {
        StatusBarHelper.translucent(
            this,
            findViewById<View>(R.id.rl_time_top) as RelativeLayout
        )
        StatusBarHelper.setLightStatusBar(this, true)
        (findViewById<View>(R.id.iv_back) as ImageView).setOnClickListener { v: View -> onBackClick(v) }
        AdHelper.controlKeyboardLayout(
            this,
            findViewById<View>(R.id.fl_a) as FrameLayout
        )
        // A time not in the list, including the default 0, leaves no option marked.
        val time = intent.getIntExtra("time", 0)
        times = arrayListOf<TimeItem>(
            TimeItem(5, time == 5),
            TimeItem(10, time == 10),
            TimeItem(20, time == 20),
            TimeItem(30, time == 30),
            TimeItem(40, time == 40)
        )
        val linearLayoutManager: LinearLayoutManager =
            object : LinearLayoutManager(this, VERTICAL, false) {

                // Scrolling is turned off so all five rows stay fixed in place.
                override fun canScrollVertically(): Boolean {

                    return false

                }
            }
        (findViewById<View>(R.id.rcv_time_item) as RecyclerView).setLayoutManager(linearLayoutManager)
        timeAdapter = TimeAdapter()
        (findViewById<View>(R.id.rcv_time_item) as RecyclerView).setAdapter(timeAdapter)
        timeAdapter?.መእእእትመመ(times)
        timeAdapter?.ንትትእመንን { adapter, view, position ->
            onTimeItemClick(adapter, view, position)
        }
    }

    fun onTimeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        for (timeItem: TimeItem in times!!) {
            timeItem.isSelected = false
        }
        // All items were cleared just above, so the toggle always selects the tapped one.
        times!![position].isSelected = !times!![position].isSelected
        timeAdapter?.notifyDataSetChanged()
        val intent = Intent()
        // The extra holds seconds, not the position, so position 2 sends 20.
        intent.putExtra("selectTime", times!![position].time)
        // Result code 102 comes with the "selectTime" extra; the back button finishes without a
        // result, which Android reports as cancelled.
        setResult(102, intent)
        finish()
    }

    fun onBackClick(view: View?) {
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Both flags are set to true whenever the screen pauses, including when it finishes after
        // a tap.
        PreferenceStore.put("isFirst", true)
        PreferenceStore.put("isFirst4", true)
    }

    override fun initListener() {}
}
