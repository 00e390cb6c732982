/*
 * Binds each StyleItem to an item_style row: its image resource fills the preview, and its
 * isSelected flag sets both the selected state and the visibility of the check mark.
 */
package com.soltenex.jkhjng.sfxfsfd

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmeno.music.xgctyy.R
import app.ui.common.bean.StyleItem

class StyleAdapter : BaseQuickAdapter<StyleItem, BaseViewHolder>(R.layout.item_style) {
    override fun convert(holder: BaseViewHolder, item: StyleItem) {
        holder.setImageResource(R.id.iv_style_image, item.image)
        // The check mark keeps its space when hidden, so the preview does not shift.
        val check = holder.getView<ImageView>(R.id.iv_style_check)
        // Both properties are set on every bind, so a recycled row never keeps the previous item's
        // mark. With the third style picked, the four rows read INVISIBLE, INVISIBLE, VISIBLE,
        // INVISIBLE.
        check.isSelected = item.isSelected
        check.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
    }
}
