/*
 * Shows one card per MusicModel group, with its desc as the title and its song count as the
 * subtitle.
 */
package com.ui.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fryghf.hjgjbn.MusicModel

class SectionAdapter(val activity: Activity) : BaseQuickAdapter<MusicModel, BaseViewHolder>(R.layout.layout_section_card) {
    override fun convert(holder: BaseViewHolder, item: MusicModel) {
        holder.setText(R.id.tv_track_title, item.desc)
        // For a group holding 12 songs, the subtitle reads "12首".
        holder.setText(
            R.id.tv_section_subtitle,
            item.data?.size.toString() + '首'
        )

    }

}
