/*
 * Tests favourites and user playlists, stored as JSON lists in PreferenceStore under
 * "collectMusic" and "songListString". lists, collected and store read and write those keys
 * through ListJsonSerializer. tab opens the playlist tab after consent, and player makes s1
 * current through the binder before opening PlayerActivity. Each test seeds storage or acts
 * through the UI, then checks both the views and what was stored.
 */
package com.welmeno.music.xgctyy

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.fryghf.hjgjbn.MusicModel
import com.player.ui.songlist.activity.PlayerActivity
import com.soltenex.jkhjng.MainActivity
import com.welmeno.music.songlist.SongDetailActivity
import common.util.core.PreferenceStore
import common.util.core.ListJsonSerializer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

class PlaylistTest : AppTestBase() {
    private val s1 = MusicModel.Data("s1", "夏天")
    private val s2 = MusicModel.Data("s2", "晚风")

    private fun delete(rv: RecyclerView, i: Int) = row(rv, i).findViewById<View>(R.id.iv_delete).performClick().also { idle() }
    /**
     * The click goes to the parent of the row's title view, not to the row root.
     */
    private fun card(rv: RecyclerView, i: Int) = (row(rv, i).findViewById<View>(R.id.tv_track_title).parent as View).performClick().also { idle() }
    private fun tab() = agree().let { launch(MainActivity::class.java) }.also { it.tap(R.id.ll_three) }
    /**
     * play runs before the launch, so the player opens with s1 already current.
     */
    private fun player() = service.binder.play(0, listOf(s1)).let { launch(PlayerActivity::class.java) }
    private fun detail(main: Activity) = launchNext(main, SongDetailActivity::class.java).findViewById<RecyclerView>(R.id.rv_song_list)
    private fun dialogList() = getLatestDialog().findViewById<RecyclerView>(R.id.rv_song_list)
    /**
     * Parses the JSON stored under key into a list of c; the tests compare entries by id or desc.
     */
    private fun <T> stored(key: String, c: Class<T>) = ListJsonSerializer.stringToList(PreferenceStore.getString(key), c)
    private fun lists() = stored("songListString", MusicModel::class.java)
    private fun collected() = stored("collectMusic", MusicModel.Data::class.java).map { it.id }
    private fun store(key: String, v: Any) = PreferenceStore.put(key, ListJsonSerializer.toJson(v))
    private fun nameAndConfirm(name: String) = getLatestDialog().run { findViewById<EditText>(R.id.edt_name).setText(name); findViewById<View>(R.id.tv_sure).performClick(); idle() }

    @Test
    fun collectThenUncollect() {
        val player = player()
        player.tap(R.id.im_collect)
        assertEquals("已收藏", getTextOfLatestToast())
        assertEquals(listOf("s1"), collected())
        // createdFromResId shows which mipmap the collect icon was last set from.
        assertEquals(R.mipmap.ic_collect_on, shadowOf(player.findViewById<ImageView>(R.id.im_collect).drawable).createdFromResId)
        val main = tab()
        assertEquals("1", main.findViewById<TextView>(R.id.tv_collect_number).text)
        main.tap(R.id.rl_collect)
        val list = detail(main)
        // While s1 is collected its detail row has a delete icon. After uncollecting in the player
        // the same open list loses it, so the list updates without being reopened.
        assertNotNull(row(list, 0).findViewById(R.id.iv_delete))
        player.tap(R.id.im_collect)
        assertEquals("已取消收藏", getTextOfLatestToast())
        assertEquals(listOf<String>(), collected())
        assertNull(row(list, 0).findViewById(R.id.iv_delete))
    }

    @Test
    fun createPlaylistAddSongAndAddAgain() {
        val main = tab()
        main.tap(R.id.rl_add)
        // An empty name only shows a toast and leaves the dialog open; a valid name closes it,
        // adds a row and stores the playlist.
        nameAndConfirm("")
        assertEquals("请输入歌单名称", getTextOfLatestToast())
        nameAndConfirm("跑步")
        assertFalse(getLatestDialog().isShowing)
        assertEquals(1, main.findViewById<RecyclerView>(R.id.rv_song_list).adapter!!.itemCount)
        assertEquals("跑步", lists().single().desc)
        val player = player()
        player.tap(R.id.im_add)
        // Adding s1 twice to the first playlist answers with a different toast the second time and
        // stores s1 once.
        card(dialogList(), 0)
        assertEquals("添加成功", getTextOfLatestToast())
        player.tap(R.id.im_add)
        card(dialogList(), 0)
        assertEquals("该歌曲已在歌单中", getTextOfLatestToast())
        assertEquals(listOf("s1"), lists()[0].data!!.map { it.id })
        // A playlist created from inside the add dialog must show up in that dialog's list, making
        // two.
        val list = dialogList()
        getLatestDialog().findViewById<View>(R.id.rl_add).performClick()
        nameAndConfirm("夜跑")
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun swipeMenuDeletesPlaylist() {
        store("songListString", listOf(MusicModel(desc = "甲"), MusicModel(desc = "乙")))
        val rv = tab().findViewById<RecyclerView>(R.id.rv_song_list)
        // The delete item is the first child of swipe_right; clicking it removes playlist 0
        // without any swipe gesture.
        val item = row(rv, 0).findViewById<ViewGroup>(R.id.swipe_right).getChildAt(0) as ViewGroup
        assertEquals("删除", (item.getChildAt(0) as TextView).text)
        item.performClick(); idle()
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("乙", lists().single().desc)
    }

    @Test
    fun playlistSongsPlayAndDeleteIsStored() {
        // Index 0 is empty and index 1 holds s1 and s2, so card 1 opens the two-song list.
        store("songListString", listOf(MusicModel(desc = "甲"), MusicModel(mutableListOf(s1, s2), "乙")))
        val main = tab()
        card(main.findViewById(R.id.rv_song_list), 1)
        val rv = detail(main)
        row(rv, 1).performClick(); idle()
        assertEquals("s2", service.binder.currentSong?.id)
        // Tapping the row starts PlayerActivity, which is launched here before the delete.
        launchNext(rv.context as Activity, PlayerActivity::class.java)
        delete(rv, 0)
        assertEquals(1, rv.adapter!!.itemCount)
        // After deleting row 0, only s2 remains in playlist 1, both in the adapter and in storage.
        assertEquals(listOf("s2"), lists()[1].data!!.map { it.id })
    }

    @Test
    fun deletingAFavouriteIsStored() {
        store("collectMusic", listOf(s1, s2))
        val main = tab()
        main.tap(R.id.rl_collect)
        delete(detail(main), 0)
        assertEquals(listOf("s2"), collected())
    }

    companion object {
        /**
         * Measuring with 0, 0 and laying out at 1000x3000 lets the RecyclerView bind rows; without
         * a layout findViewHolderForAdapterPosition gives null and the !! throws.
         */
        fun row(rv: RecyclerView, i: Int): View {
            rv.measure(0, 0)
            rv.layout(0, 0, 1000, 3000)
            return rv.findViewHolderForAdapterPosition(i)!!.itemView
        }
    }
}
