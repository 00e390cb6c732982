/*
 * Launches SongListActivity with the fragment's titleId as the subid extra and a fixed display
 * title as the name extra.
 */
package com.welmeno.music.songlist

import android.content.Intent

class OpenOldSongListAction(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(homeFragment.requireContext(), SongListActivity::class.java)
        intent.putExtra("subid", homeFragment.titleId)
        intent.putExtra("name", "怀旧老歌")
        homeFragment.startActivity(intent)
    }
}
