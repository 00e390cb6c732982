/*
 * Launches SongListActivity with the fragment's topicId as the subid extra and a fixed display
 * title as the name extra.
 */
package com.welmeno.music.songlist

import android.content.Intent

class OpenLatestListAction(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(homeFragment.requireContext(), SongListActivity::class.java)
        intent.putExtra("subid", homeFragment.topicId)
        intent.putExtra("name", "最新歌单")
        homeFragment.startActivity(intent)
    }
}
