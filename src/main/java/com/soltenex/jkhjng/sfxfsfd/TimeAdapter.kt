/*
 * Binds each delay option row: the time label with a seconds suffix, and one of two images
 * depending on whether the item is selected.
 */
package com.soltenex.jkhjng.sfxfsfd

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmeno.music.xgctyy.R
import app.ui.common.bean.TimeItem

class TimeAdapter : BaseQuickAdapter<TimeItem, BaseViewHolder>(2131427406) {
    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        // For example, a time of 10 is shown as "10s后".
        holder.setText(R.id.tv_time, item.time.toString() + "s后")
        if (item.isSelected) {
            holder.setImageResource(R.id.iv_time, 2131492969)
        } else {
            holder.setImageResource(R.id.iv_time, 2131492968)
        }
    }
}
