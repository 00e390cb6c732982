package com.welmeno.music.songlist

import com.ui.adapter.AlbumSongAdapter
import com.music.model.MusicModel
import common.util.helper.LayoutAdjustHelper

class BeianSelectionListener(private val homeFragment: HomeFragment) : AlbumSongAdapter.SongActionListener {
    override fun onSongAction(position: Int, bean: MusicModel.Data, isPlaying: Boolean) {
        // The toggle is passed to runWithPermission rather than run here; requireActivity throws
        // if the fragment is detached when the action arrives.
        LayoutAdjustHelper.runWithPermission(homeFragment.requireActivity(), TogglePlayingAction(bean, isPlaying, homeFragment, position))
    }
}
