/*
 * Launches SongListActivity with the fragment's subtitle as the subid extra and a fixed name;
 * requireContext throws if the fragment is detached.
 */
package com.welmeno.music.songlist

import android.content.Intent

class OpenPureMusicListAction(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        val pureMusicListIntent = Intent(homeFragment.requireContext(), SongListActivity::class.java)
        pureMusicListIntent.putExtra("subid", homeFragment.subtitle)
        pureMusicListIntent.putExtra("name", "纯音乐")
        homeFragment.startActivity(pureMusicListIntent)
    }
}
