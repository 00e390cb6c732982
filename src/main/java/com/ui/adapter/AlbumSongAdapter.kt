/*
 * Renders songs in the same row layout as the activity song list, but needs no Activity: text,
 * rounded cover art, and a pause or start icon from isPlaying. Both tap targets report to one
 * SongActionListener, with isItem telling a row tap from a play-button tap.
 */
package com.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fryghf.hjgjbn.MusicModel
import com.image.transform.RoundedTransformation
import com.squareup.picasso.Picasso

class AlbumSongAdapter : BaseQuickAdapter<MusicModel.Data, BaseViewHolder>(R.layout.layout_activity_item)
{
    /**
     * Stays null until setListener runs, and taps made before then do nothing.
     */
    private var listener: SongActionListener?=null
    fun setListener(listener: SongActionListener?) { this.listener = listener }


    override fun convert(holder: BaseViewHolder, item: MusicModel.Data ) {
        if(!TextUtils.isEmpty(item.title)) holder.setText(R.id.tv_track_title, item.title)
        if(!TextUtils.isEmpty(item.singer)) holder.setText(R.id.tv_track_album, item.singer)
        val iv=holder.getView<ImageView>(R.id.iv_track_albumArt)
        // Art is fetched only for a non-empty URL. Otherwise the view shows the default cover, not
        // the art of the row it was recycled from.
        if(!TextUtils.isEmpty(item.imgurl)){
            val req= Picasso.get().load(item.imgurl)
            req.transform(RoundedTransformation(12))
            req.into(iv)
        } else {
            Picasso.get().cancelRequest(iv)
            iv.setImageResource(R.mipmap.ic_mini_cover_default)
        }
        // Both branches set the icon, so a recycled row never keeps the icon of a song it showed
        // before.
        if(item.isPlaying){
            holder.setImageResource(R.id.ib_track_play,R.mipmap.ap_local_play_icon_pause)
        }else{
            holder.setImageResource(R.id.ib_track_play,R.mipmap.ap_local_play_icon_start)
        }
        holder.getView<ImageView>(R.id.ib_track_play).setOnClickListener {
            listener?.onSongAction(holder.adapterPosition,item,false)
        }

        // A whole-row tap sends isItem true and the play button above sends false.
        // holder.adapterPosition is read when the tap happens.
        holder.itemView.setOnClickListener {
            listener?.onSongAction(holder.adapterPosition,item,true)
        }

    }

    interface SongActionListener {
        fun onSongAction(position: Int, model: MusicModel.Data, isItem: Boolean)
    }
}
