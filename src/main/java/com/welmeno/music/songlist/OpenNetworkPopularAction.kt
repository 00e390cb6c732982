/*
 * Launches SongListActivity with the fragment's showName as the subid extra, so the receiver gets
 * showName where siblings send an id.
 */
package com.welmeno.music.songlist

import android.content.Intent

class OpenNetworkPopularAction(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(homeFragment.requireContext(), SongListActivity::class.java)
        intent.putExtra("subid", homeFragment.showName)
        intent.putExtra("name", "网络流行")
        homeFragment.startActivity(intent)
    }
}
