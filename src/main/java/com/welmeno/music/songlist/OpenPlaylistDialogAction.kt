/*
 * Starts SearchActivity from the host activity through Anko's reified startActivity extension.
 */
package com.welmeno.music.songlist

import org.jetbrains.anko.startActivity

class OpenPlaylistDialogAction(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        homeFragment.requireActivity().startActivity<SearchActivity>()
    }
}
