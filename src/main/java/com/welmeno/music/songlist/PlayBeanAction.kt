package com.welmeno.music.songlist

import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlaySongEvent
import com.player.ui.songlist.activity.PlayerActivity
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Handles a click in the cardSongs list; position indexes it and must be in range or indexing
 * throws.
 */
class PlayBeanAction(private val homeFragment: HomeFragment, private val bean: MusicModel.Data, private val isGoPlaying: Boolean, private val position: Int) : () -> Unit {
    override fun invoke() {
        homeFragment.updatePlaying(false)
        // A click on the song already playing only posts an event when not going to the player
        // screen.
        if (bean.isPlaying) {
            if (!isGoPlaying) {
                homeFragment.cardSongs.forEach { it.isPlaying = false }
                homeFragment.cardAdapter?.notifyDataSetChanged()

                EventBus.getDefault().post(PlaySongEvent(bean, true, homeFragment.cardSongs))
            }
        } else {
            // Exactly one cardSongs entry is marked playing and every albumSongs entry cleared, so
            // the two lists never both show a playing song.
            homeFragment.cardSongs.forEach { it.isPlaying = false }
            homeFragment.cardSongs[position].isPlaying = true
            homeFragment.cardAdapter?.notifyDataSetChanged()

            homeFragment.albumSongs.forEach { it.isPlaying = false }
            homeFragment.albumAdapter?.notifyDataSetChanged()

            EventBus.getDefault().post(PlaySongEvent(bean, false, homeFragment.cardSongs))
        }

        // Opening the player screen happens after the state update, whether or not the song was
        // already playing.
        if (isGoPlaying) {
            homeFragment.requireActivity().startActivity<PlayerActivity>()
        }
    }
}
