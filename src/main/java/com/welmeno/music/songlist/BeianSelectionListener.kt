/*
 * Answers adapter song actions by passing AdHelper.runWithPermission the fragment's activity and a
 * TogglePlayingAction built from the song, its playing state, the fragment and the position.
 */
package com.welmeno.music.songlist

import com.ui.adapter.AlbumSongAdapter
import com.fryghf.hjgjbn.MusicModel
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper

class BeianSelectionListener(private val homeFragment: HomeFragment) : AlbumSongAdapter.SongActionListener {
    override fun onSongAction(position: Int, bean: MusicModel.Data, isPlaying: Boolean) {
        // requireActivity throws if the fragment is detached when the callback fires.
        AdHelper.runWithPermission(homeFragment.requireActivity(), TogglePlayingAction(bean, isPlaying, homeFragment, position))
    }
}
