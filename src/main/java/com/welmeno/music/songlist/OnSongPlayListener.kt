/*
 * Handles song-card clicks from SongCardAdapter by wrapping the click's position, song and
 * isGoPlaying flag in a PlayBeanAction for the home fragment, then passing that action to
 * AdHelper.showAd.
 */
package com.welmeno.music.songlist

import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import com.ui.adapter.SongCardAdapter
import com.fryghf.hjgjbn.MusicModel

class OnSongPlayListener(private val homeFragment: HomeFragment) : SongCardAdapter.OnItemClickListener {
    override fun onItemClick(position: Int, bean: MusicModel.Data, isGoPlaying: Boolean) {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        val context = homeFragment.requireActivity()
        AdHelper.showAd(context, PlayBeanAction(homeFragment, bean, isGoPlaying, position))
    }
}
