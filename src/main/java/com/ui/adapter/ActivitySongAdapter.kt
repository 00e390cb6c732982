/*
 * Binds song entries into list rows: title and singer text, a cover loaded through Picasso with a
 * rounded transformation, and a pause or start icon picked from the item's isPlaying flag. Taps on
 * the play button and on the whole row both reach one listener, which tells them apart by a
 * boolean flag.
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

class ActivitySongAdapter(val activity: Activity) : BaseQuickAdapter<MusicModel.Data, BaseViewHolder>(R.layout.layout_activity_item)
{
    /**
     * Null until setListener is called, and taps made while it is null are dropped.
     */
    private var listener: ActivitySongActionListener?=null
    fun setListener(listener: ActivitySongActionListener?) { this.listener = listener }

    override fun convert(holder: BaseViewHolder, item: MusicModel.Data) {
        if(!TextUtils.isEmpty(item.title)) holder.setText(R.id.tv_track_title, item.title)
        if(!TextUtils.isEmpty(item.singer)) holder.setText(R.id.tv_track_album, item.singer)
        val iv = holder.getView<ImageView>(R.id.iv_track_albumArt)
        // With an empty URL no request is made and the default cover is shown instead.
        if(!TextUtils.isEmpty(item.imgurl)){
            val req= Picasso.get().load(item.imgurl)
            req.transform(RoundedTransformation(12))
            req.into(iv)
        } else {
            // Cancelling first keeps a pending load for the row's earlier item from landing on
            // this recycled view after the default cover is set.
            Picasso.get().cancelRequest(iv)
            iv.setImageResource(R.mipmap.ic_mini_cover_default)
        }
        if(item.isPlaying){
            holder.setImageResource(R.id.ib_track_play,R.mipmap.ap_local_play_icon_pause)
        }else{
            holder.setImageResource(R.id.ib_track_play,R.mipmap.ap_local_play_icon_start)
        }
        holder.getView<ImageView>(R.id.ib_track_play).setOnClickListener {
            // The position is read at tap time, so it reflects moves since binding. False marks
            // the play button, and the row tap below passes true.
            listener?.onSongAction(holder.adapterPosition,item,false)
        }

        holder.itemView.setOnClickListener {
            listener?.onSongAction(holder.adapterPosition,item,true)
        }
    }
    interface ActivitySongActionListener {
        fun onSongAction(position: Int, model: MusicModel.Data, isItem: Boolean)
    }
}
