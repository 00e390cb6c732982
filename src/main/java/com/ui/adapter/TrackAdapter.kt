/*
 * Binds songs into track rows and marks the one that is playing now. Taps on the favourite button
 * and on the row go to the two methods of TrackClickListener. Each bind compares the item with
 * playbackState, a public var, so a change of state shows only after rows are bound again.
 */
package com.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fryghf.hjgjbn.MusicModel
import com.player.ui.songlist.activity.PlayService

class TrackAdapter(
    context: Context,  var playbackState: PlayService.PlaybackState?)
    : BaseQuickAdapter<MusicModel.Data, BaseViewHolder>(R.layout.layout_track_item) {
    /**
     * Taps are ignored until setListener supplies a listener.
     */
    private var listener: TrackClickListener?=null
    fun setListener(listener: TrackClickListener?) { this.listener = listener }
    override fun convert(holder: BaseViewHolder, item: MusicModel.Data) {
       if(!TextUtils.isEmpty(item.title)) holder.setText(R.id.tv_track_title, item.title)
        if(!TextUtils.isEmpty(item.singer)) holder.setText(R.id.tv_track_album, item.singer)

        holder.getView<ImageView>(R.id.ib_track_favor).setOnClickListener {
            listener?.onFavoriteClicked(holder.adapterPosition, item)
        }

        holder.itemView.setOnClickListener {
            listener?.onItemSelected(holder.adapterPosition, item)
        }
        // highlight the one that is currently playing
        val imgPlaying = holder.getView<ImageView>(R.id.ib_track_play)

        // A row is highlighted only when there is a current song, its id matches and playback is
        // active. For example, with current song id 7 while paused, row 7 stays plain.
        // playbackState must be non-null before any row binds, since !! throws otherwise.
        if (playbackState!!.currentSong != null && playbackState!!.currentSong.id==item.id&&playbackState!!.isPlaying()) {
            imgPlaying.visibility = View.VISIBLE
            holder.setTextColor(R.id.tv_track_title,context.resources.getColor(R.color.colorAccent))
            holder.setTextColor(R.id.tv_track_subtitle,context.resources.getColor(R.color.colorAccent))
            holder.setTextColor(R.id.tv_track_album,context.resources.getColor(R.color.colorAccent))
        } else {
            // Each branch sets visibility and all three colours, so a recycled row drops an
            // earlier highlight.
            imgPlaying.visibility = View.GONE
            holder.setTextColor(R.id.tv_track_title,context.resources.getColor(R.color.white))
            holder.setTextColor(R.id.tv_track_subtitle,context.resources.getColor(R.color.color_00_med_gray))
            holder.setTextColor(R.id.tv_track_album,context.resources.getColor(R.color.color_00_med_gray))
        }


    }

    interface TrackClickListener {
        fun onFavoriteClicked(position: Int, model: MusicModel.Data)
        fun onItemSelected(position: Int, model: MusicModel.Data)
    }
}
