/*
 * Binds each string in the list to the title text of one row, and nothing else is set.
 */
package com.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TitleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_title_item) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_track_title, item)
    }
}
