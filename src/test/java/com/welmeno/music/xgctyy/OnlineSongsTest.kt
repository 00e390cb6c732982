/*
 * Exercises the online song screens opened from the home tab against StubServer: paging a list,
 * loading a row cover, recovering from a failed load-more, offline mode and keyword search. open
 * launches MainActivity and waits for the home lists, optionally drops the network, clicks an
 * entry, and returns the activity started. songs, tapPlays and search then act on that returned
 * screen. A page holds 20 songs, so two loaded pages make 40.
 */
package com.welmeno.music.xgctyy

import android.app.Activity
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.player.ui.songlist.activity.PlayerActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.soltenex.jkhjng.MainActivity
import com.ui.adapter.AlbumSongAdapter
import com.welmeno.music.songlist.SearchActivity
import com.welmeno.music.songlist.SongListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

class OnlineSongsTest : AppTestBase() {
    /** Opens a screen from the home tab's entry once the tab has loaded. */
    private fun <T : Activity> open(entry: Int, type: Class<T>, offline: Boolean = false): T {
        agree()
        val main = launch(MainActivity::class.java)
        // The entry is clicked only once rv_play_mode has items, that is after the home tab
        // received its data.
        waitFor("home lists") { main.findViewById<RecyclerView>(R.id.rv_play_mode).adapter!!.itemCount > 0 }
        // A null active network makes ConnectivityManager report no connection, and this happens
        // only after the home lists loaded.
        if (offline) shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        main.findViewById<View>(entry).performClick()
        return launchNext(main, type)
    }

    private fun songs(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).adapter as AlbumSongAdapter

    /** Taps row pos and checks that its song plays and the player opens. */
    private fun tapPlays(a: Activity, id: Int, pos: Int) {
        // scrollToPosition only asks for a layout; idling the looper 100 ms lets the RecyclerView
        // lay out pos so its view holder exists.
        val rv = a.findViewById<RecyclerView>(id).apply { scrollToPosition(pos) }
        shadowOf(a.mainLooper).idleFor(Duration.ofMillis(100))
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        idle()
        // The tapped row's song must become current, that row's data must be flagged as playing,
        // and PlayerActivity must be started.
        assertEquals(songs(a, id).data[pos].id, service.binder.currentSong!!.id)
        assertTrue(songs(a, id).data[pos].isPlaying)
        assertEquals(PlayerActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /**
     * Firing IME_ACTION_SEARCH runs the search through the editor-action listener, as the
     * keyboard's search key would.
     */
    private fun search(s: Activity, word: String) =
        s.findViewById<EditText>(R.id.edt_search).run { setText(word); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the cover for real
    fun listLoadsTwoPagesAndTappedSongPlays() {
        val list = open(R.id.tv_hot, SongListActivity::class.java)
        waitFor("page 0") { songs(list, R.id.rcv_music).itemCount == 20 }
        val cover = list.findViewById<RecyclerView>(R.id.rcv_music).getChildAt(0).findViewById<ImageView>(R.id.iv_track_albumArt)
        // The cover loads over several looper turns, so each poll advances the clock 100 ms before
        // checking for a drawable.
        waitFor("the row's cover from the content server") { shadowOf(list.mainLooper).idleFor(Duration.ofMillis(100)); cover.drawable != null }
        list.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        waitFor("page 1") { songs(list, R.id.rcv_music).itemCount == 40 }
        // Row 25 lies in rows 20 to 39, the second page, so a song from page 1 is played.
        tapPlays(list, R.id.rcv_music, 25)
    }

    /** A load-more made while the server is down ends, and the next one gets the page it missed. */
    private fun failedLoadMoreIsAskedAgain(a: Activity, layout: Int, list: Int) {
        val refresh = a.findViewById<SmartRefreshLayout>(layout)
        waitFor("page 0") { songs(a, list).itemCount == 20 }
        // With the server stopped the load-more fails; the layout returning to RefreshState.None
        // shows it ended instead of staying in loading.
        StubServer.stop()
        refresh.autoLoadMore()
        waitFor("the failed load-more to end") { shadowOf(a.mainLooper).idleFor(Duration.ofMillis(100)); refresh.state == RefreshState.None }
        StubServer.start()
        // The count must go from 20 to exactly 40, so the retried request asks for the next page
        // and not a later one.
        refresh.autoLoadMore()
        waitFor("page 1") { songs(a, list).itemCount == 40 }
    }

    @Test
    fun failedLoadMoreEndsAndIsAskedAgainInListAndSearch() {
        failedLoadMoreIsAskedAgain(open(R.id.tv_hot, SongListActivity::class.java), R.id.refreshLayout, R.id.rcv_music)
        // The search screen needs a query before its list has a first page.
        failedLoadMoreIsAskedAgain(open(R.id.ll_search, SearchActivity::class.java).also { search(it, "n") }, R.id.refreshLayout2, R.id.rv_search_list)
    }

    @Test
    fun offlineShowsRetryViewThatToasts() {
        val list = open(R.id.tv_hot, SongListActivity::class.java, offline = true)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_no_network).visibility)
        list.findViewById<View>(R.id.tv_try_again).performClick()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchTellsEmptyFindsByKeywordPlaysAndShowsEmptyView() {
        val s = open(R.id.ll_search, SearchActivity::class.java)
        // An empty word is turned away with a toast.
        search(s, "")
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast())
        search(s, "luna")
        waitFor("results") { songs(s, R.id.rv_search_list).itemCount > 0 }
        // The lower-case keyword matches singers containing "Luna", so each result is checked
        // against that name.
        assertTrue(songs(s, R.id.rv_search_list).data.all { it.singer!!.contains("Luna") })
        tapPlays(s, R.id.rv_search_list, 0)
        // A word with no matches must show the empty view.
        search(s, "zzzz")
        waitFor("empty view") { s.findViewById<View>(R.id.ll_search_empty).visibility == View.VISIBLE }
    }
}
