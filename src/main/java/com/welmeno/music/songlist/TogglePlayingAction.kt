package com.welmeno.music.songlist

import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlaySongEvent
import com.player.ui.songlist.activity.PlayerActivity
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Mirror of PlayBeanAction for the albumSongs list: position indexes it, and cardSongs is cleared
 * instead.
 */
class TogglePlayingAction(private val bean: MusicModel.Data, private val isGoPlaying: Boolean, private val homeFragment: HomeFragment, private val position: Int) : () -> Unit {
    override fun invoke() {
        if (bean.isPlaying) {
            if (!isGoPlaying) {
                homeFragment.albumSongs.forEach { it.isPlaying = false }
                homeFragment.albumAdapter?.notifyDataSetChanged()

                EventBus.getDefault().post(PlaySongEvent(bean, true, homeFragment.albumSongs))
            }
        } else {
            // Only the clicked albumSongs entry stays playing; all cardSongs entries are cleared
            // so only one list shows a playing song.
            homeFragment.albumSongs.forEach { it.isPlaying = false }
            homeFragment.albumSongs[position].isPlaying = true
            homeFragment.albumAdapter?.notifyDataSetChanged()

            homeFragment.cardSongs.forEach { it.isPlaying = false }
            homeFragment.cardAdapter?.notifyDataSetChanged()

            // The event carries the albumSongs list, unlike PlayBeanAction which sends cardSongs.
            EventBus.getDefault().post(PlaySongEvent(bean, false, homeFragment.albumSongs))
        }

        if (isGoPlaying) {
            homeFragment.requireActivity().startActivity<PlayerActivity>()
        }
    }
}
