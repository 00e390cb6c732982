package com.welmeno.music.songlist

import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlaySongEvent
import com.player.ui.songlist.activity.PlayerActivity
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Mirror of PlayBeanAction for the player list: position indexes player, and playMode is cleared
 * instead.
 */
class TogglePlayingAction(private val bean: MusicModel.Data, private val isGoPlaying: Boolean, private val homeFragment: HomeFragment, private val position: Int) : () -> Unit {
    override fun invoke() {
        if (bean.isPlaying) {
            if (!isGoPlaying) {
                homeFragment.player.forEach { it.isPlaying = false }
                homeFragment.pageState?.notifyDataSetChanged()

                EventBus.getDefault().post(PlaySongEvent(bean, true, homeFragment.player))
            }
        } else {
            // Only the clicked player entry stays marked playing; playMode entries are all cleared
            // so only one list shows a playing song.
            homeFragment.player.forEach { it.isPlaying = false }
            homeFragment.player[position].isPlaying = true
            homeFragment.pageState?.notifyDataSetChanged()

            homeFragment.playMode.forEach { it.isPlaying = false }
            homeFragment.isInited?.notifyDataSetChanged()

            // The event carries the player list, unlike PlayBeanAction which sends playMode.
            EventBus.getDefault().post(PlaySongEvent(bean, false, homeFragment.player))
        }

        if (isGoPlaying) {
            homeFragment.requireActivity().startActivity<PlayerActivity>()
        }
    }
}
