/*
 * Checks the home tab against the stub server. Both lists fill, a tapped card plays and opens the
 * player, a tap on im_state clears the card's mark, and a category entry opens a song list with
 * its column id. Each test first agrees and launches MainActivity, then waits for 20 cards and 11
 * vertical rows.
 */
package com.welmeno.music.xgctyy

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.player.ui.songlist.activity.PlayerActivity
import com.soltenex.jkhjng.MainActivity
import com.ui.adapter.SongCardAdapter
import com.welmeno.music.songlist.SongListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTabTest : AppTestBase() {
    private lateinit var main: MainActivity
    private fun rv(id: Int) = main.findViewById<RecyclerView>(id)
    /**
     * The !! fails the test when no row is laid out at that position.
     */
    private fun row(id: Int, pos: Int) = rv(id).findViewHolderForAdapterPosition(pos)!!.itemView

    private fun home() {
        agree()
        main = launch(MainActivity::class.java)
        // waitFor keeps running the main looper because the server's replies arrive from other
        // threads.
        waitFor("both lists") { rv(R.id.rv_play_mode).adapter!!.itemCount == 20 && rv(R.id.rv_player).adapter!!.itemCount == 11 }
    }

    @Test
    fun showsBothServerListsAndBindingPlaysNothing() {
        home()
        assertEquals("夏天的风铃", row(R.id.rv_play_mode, 0).findViewById<TextView>(R.id.tv_name).text)
        // Loading the lists must neither start a song nor open another screen.
        assertNull(service.binder.currentSong)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun tappedCardPlaysAndBarPauseUnmarksIt() {
        home()
        row(R.id.rv_play_mode, 1).performClick()
        idle()
        val card = (rv(R.id.rv_play_mode).adapter as SongCardAdapter).data[1]
        // The tapped card becomes the service's current song, and through HomeFragment.onEvent its
        // row is marked playing.
        assertEquals(card.id, service.binder.currentSong!!.id)
        assertEquals(true, card.isPlaying)
        assertEquals(PlayerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // After the tap on im_state, the same card's flag must read false.
        main.findViewById<View>(R.id.im_state).performClick()
        idle()
        assertEquals(false, card.isPlaying)
    }

    @Test
    fun categoryOpensSongListWithItsColumnId() {
        home()
        // The tv_pure entry must start SongListActivity with subid c5, a column id from the stub
        // server's list.
        main.findViewById<View>(R.id.tv_pure).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SongListActivity::class.java.name, intent.component!!.className)
        assertEquals("c5", intent.getStringExtra("subid"))
    }
}
