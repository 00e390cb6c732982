/*
 * Binds each MusicModel.Data to a song row showing title, singer, a rounded Picasso cover and a
 * play icon that depends on isPlaying. Taps on the play icon and on the whole row go to one
 * optional listener, and the boolean argument tells them apart.
 */
package com.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fryghf.hjgjbn.MusicModel

import com.image.transform.RoundedTransformation
import com.squareup.picasso.Picasso

class SongAdapter(val activity: Activity) : BaseQuickAdapter<MusicModel.Data,BaseViewHolder>(R.layout.item_play_custom, null) {
    /**
     * Set through setOnItemClickListener; while it is null, taps on a row do nothing.
     */
    private var listener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(position: Int, item: MusicModel.Data, isItemClick: Boolean)
    }

    init {
        // Registers a view id with the base adapter's child-click handling, which works apart from
        // the listener field here.
        addChildClickViewIds(2131230977)
    }

    override fun convert(holder: BaseViewHolder, item: MusicModel.Data) {
        // Empty text skips setText, so a reused row can keep the title or singer of an item bound
        // earlier.
        if (!TextUtils.isEmpty(item.title)) holder.setText(R.id.tv_name,item.title)
        if (!TextUtils.isEmpty(item.singer)) holder.setText(R.id.tv_singer, item.singer)

        val ivCover = holder.getView<ImageView>(R.id.iv_cover)
        if (!TextUtils.isEmpty(item.imgurl)) {
            Picasso.get()
                .load(item.imgurl)
                .transform(RoundedTransformation(12))
                .into(ivCover)
        }
        // The icon is re-chosen on every bind, so a changed isPlaying shows only after the item is
        // bound again.
        if (item.isPlaying){
            holder.setImageResource(R.id.iv_play,R.drawable.pla)
        }else{
            holder.setImageResource(R.id.iv_play,R.drawable.plc)
        }
        // The handlers are replaced on each bind, and adapterPosition is read when the tap
        // happens, so the reported position follows later moves of the row.
        holder.getView<ImageView>(R.id.iv_play).setOnClickListener {
            listener?.let {
                listener?.onItemClick(holder.adapterPosition, item, false)
            }
        }

        holder.itemView.setOnClickListener {
            listener?.let {
                listener?.onItemClick(holder.adapterPosition, item, true)
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

}
