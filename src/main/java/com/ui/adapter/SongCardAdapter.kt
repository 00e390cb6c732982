/*
 * Binds each MusicModel.Data to a card with a rounded Picasso cover, title, singer and a play icon
 * chosen by isPlaying. It mirrors the row adapter but uses a card layout and different icon
 * drawables. A tap on the play icon reports false and a tap on the card reports true, both to one
 * optional listener. Without a listener, taps are ignored.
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
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper

class SongCardAdapter(val activity: Activity) : BaseQuickAdapter<MusicModel.Data,BaseViewHolder>(R.layout.item_play_card_other, null) {
    /**
     * Stays null until setOnItemClickListener is called; passing null there turns the callbacks
     * off again.
     */
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: MusicModel.Data, isClickItem: Boolean)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * Runs for each bind, including rows that are reused, so every field that is set here can be
     * overwritten by the next item.
     */
    override fun convert(holder: BaseViewHolder, item: MusicModel.Data) {
        // The cover view is looked up by a literal id instead of an R.id constant.
        val ivCover = holder.getView<ImageView>(2131230983)
        // With an empty URL no load starts, and the view keeps whatever image it already had.
        if (!TextUtils.isEmpty(item.imgurl)) {
            Picasso.get()
                .load(item.imgurl)
                .transform(RoundedTransformation(12))
                .into(ivCover)
        }
        // Empty title or singer leaves the earlier text on a reused card.
        if (!TextUtils.isEmpty(item.title)) holder.setText(R.id.tv_name,item.title)
        if (!TextUtils.isEmpty(item.singer)) holder.setText(R.id.tv_singer, item.singer)

        // A playing item gets play_icon and any other item gets start_icon.
        if (item.isPlaying){
            holder.setImageResource(R.id.iv_play,R.drawable.play_icon)
        }else{
            holder.setImageResource(R.id.iv_play,R.drawable.start_icon)
        }

        // The position is read when the tap happens, so it stays correct after the list shifts.
        holder.getView<ImageView>(R.id.iv_play).setOnClickListener {
            listener?.let {
                listener?.onItemClick(holder.adapterPosition, item, false)
            }
        }
        // A card click reports true, as opposed to the play icon.
        holder.itemView.setOnClickListener {
            listener?.let {
                listener?.onItemClick(holder.adapterPosition, item, true)
            }
        }
    }
}
