/*
 * Tests playback through the bound music service. A PlaySongEvent posted on EventBus's default bus
 * plays a song with the three-song queue. The mini bar in MainActivity and the PlayerActivity
 * controls then drive it. playing launches MainActivity before posting, and player also taps the
 * mini bar to open PlayerActivity. ShadowMediaPlayer handles playback, so a failing data source
 * can be set up per URL.
 */
package com.welmeno.music.xgctyy

import android.app.Activity
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlaySongEvent
import com.player.ui.songlist.activity.PlayerActivity
import com.soltenex.jkhjng.MainActivity
import common.util.core.PreferenceStore
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.time.Duration

class PlaybackTest : AppTestBase() {
    /**
     * Ids "1" to "3", titles song1 to song3, singers singer1 to singer3; indexes are zero-based,
     * so playing(1) plays song2.
     */
    private val songs = (1..3).map { MusicModel.Data("$it", "song$it", "singer$it", null, "http://127.0.0.1:18080/a$it.mp3") }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Every post carries the whole songs list as the queue, and idle lets the subscriber handle
     * the event before assertions.
     */
    private fun post(song: MusicModel.Data, isStop: Boolean = false) { EventBus.getDefault().post(PlaySongEvent(song, isStop, songs)); idle() }

    private fun playing(index: Int): MainActivity {
        agree()
        return launch(MainActivity::class.java).also { post(songs[index]) }
    }

    private fun player(index: Int) = playing(index).let { it.tap(R.id.rl_music_info); launchNext(it, PlayerActivity::class.java) }

    @Test
    fun postedEventPlaysChosenSongAndBarShowsIt() {
        val main = playing(1)
        assertSame(songs[1], service.binder.currentSong)
        assertTrue(service.binder.isPlaying)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_music_info).visibility)
        // Title and singer shown in the bar are joined with a space, and the current song is saved
        // to preferences under "currentMusic".
        assertEquals("song2 singer2", main.text(R.id.tv_music_name) + " " + main.text(R.id.tv_music_band))
        assertTrue(PreferenceStore.getString("currentMusic").contains("song2"))
        val other = MusicModel.Data("9", "song9", "singer9", null, "http://x/9.mp3")
        // A song not in the queue goes to index 0 and the three others are kept, so the size
        // becomes 4.
        post(other)
        assertSame(other, service.binder.playingList[0])
        assertEquals(4, service.binder.playingList.size)
    }

    @Test
    fun barAndStopEventTogglePauseAndPlay() {
        val main = playing(0)
        // Tapping im_state pauses. Posting the same song with isStop = true resumes it, and the
        // icon returns to the playing mipmap.
        main.tap(R.id.im_state)
        assertFalse(service.binder.isPlaying)
        assertEquals(R.mipmap.ic_mini_paused, main.icon(R.id.im_state))
        post(songs[0], isStop = true)
        assertTrue(service.binder.isPlaying)
        assertEquals(R.mipmap.ic_mini_playing, main.icon(R.id.im_state))
    }

    @Test
    fun nextAndPreviousWrapAroundTheQueue() {
        // Starting at index 2, next wraps to index 0 (song1), and two previous steps go 0 to 2 to
        // 1, so the artist is singer2.
        val player = player(2)
        assertEquals("song3", player.text(R.id.tv_name))
        player.tap(R.id.play_next)
        assertEquals("song1", player.text(R.id.tv_name))
        player.tap(R.id.play_pre)
        player.tap(R.id.play_pre)
        assertEquals("singer2", player.text(R.id.tv_artist))
    }

    @Test
    fun modeCycleIsStoredAndGivenBackOnNextBind() {
        val player = player(0)
        // Each tap must store the new mode under "play_mode" and apply it to the binder, with its
        // toast. Four taps from the starting mode end back at 4313.
        for ((mode, toast) in listOf(4313 to "单曲循环", 4414 to "随机播放", 4212 to "列表循环", 4313 to "单曲循环")) {
            player.tap(R.id.play_mode)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertEquals(mode, PreferenceStore.getInt("play_mode"))
            assertEquals(mode, service.binder.playMode)
        }
        assertEquals(R.mipmap.ic_mode_single_loop, player.icon(R.id.play_mode))
        // setPlayMode changes only the service; launching MainActivity again gives it the stored
        // 4313, overriding 4212.
        service.binder.setPlayMode(4212)
        launch(MainActivity::class.java)
        assertEquals(4313, service.binder.playMode)
    }

    @Test
    fun seekBarFollowsAndSeeksAndQueueRowPlays() {
        val player = player(0)
        // One second on the clock lets the screen read the duration; "03:00" is 180 000 ms as
        // minutes and seconds.
        shadowOf(player.mainLooper).idleFor(Duration.ofSeconds(1))
        val bar = player.findViewById<SeekBar>(R.id.seekbar)
        assertEquals("03:00", player.text(R.id.total_time))
        // 61 000 ms shows as "01:01"; stopping the touch performs the seek, and the player's
        // position must reach at least that.
        bar.progress = 61_000
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        idle()
        assertEquals("01:01", player.text(R.id.current_time))
        assertTrue(service.player.currentPosition >= 61_000)
        player.tap(R.id.playing_list)
        // measure(0, 0) and a 500x900 layout bind the dialog's rows, because the RecyclerView is
        // not laid out by itself here.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rc_list).apply { measure(0, 0); layout(0, 0, 500, 900) }
        // Row 0 is the current song, so its play indicator must be visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.ib_track_play).visibility)
        list.getChildAt(2).performClick()
        idle()
        assertEquals("song3", player.text(R.id.tv_name))
    }

    @Test
    fun songThatCannotBePreparedIsNotStarted() {
        val gone = MusicModel.Data("9", "song9", "singer9", null, "http://127.0.0.1:18080/content/audio/gone.mp3")
        // ShadowMediaPlayer throws IOException when this URL is set as a data source, so the song
        // cannot be prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone.audiourl), IOException("unreachable"))
        agree()
        val main = launch(MainActivity::class.java)
        post(gone)
        assertFalse(service.binder.isPlaying)
        assertEquals(R.mipmap.ic_mini_paused, main.icon(R.id.im_state))
    }

    @Test
    fun playerWithEmptyQueueIgnoresPlayAndLetsGoOfTheServiceWhenLeft() {
        agree()
        launch(MainActivity::class.java)
        val player = launch(PlayerActivity::class.java)
        player.tap(R.id.play_or_pause)
        assertFalse(service.binder.isPlaying)
        // MainActivity and PlayerActivity are both listening, so there are two listeners. Closing
        // the player removes its own and leaves one bound connection, from the main screen.
        assertEquals(2, service.listeners.size)
        player.close()
        assertEquals(1, service.listeners.size)
        assertEquals(1, shadowOf(player.application).boundServiceConnections.size)
    }
}
