/*
 * Opens SongListActivity, sending the fragment's listId as the subid extra and a fixed display
 * title as the name extra.
 */
package com.welmeno.music.songlist

import android.content.Intent

class OpenHotListAction(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(homeFragment.requireContext(), SongListActivity::class.java)
        intent.putExtra("subid", homeFragment.listId)
        intent.putExtra("name", "热门歌单")
        homeFragment.startActivity(intent)
    }
}
