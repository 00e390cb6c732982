/*
 * Shows a list of songs received as JSON in the intent, lets the user start playback or delete
 * entries, and keeps each row's playing flag in step with player events. initData reads the
 * intent, fills the adapter and wires the callbacks. The EventBus handlers stay active from
 * initData until onDestroy. The songs list is shared by every handler, and rows are looked up by
 * position, so songs and the adapter must stay in the same order. Deletions are saved only for the
 * "collect" and "song" types, inside the callback given to AdHelper.showInterstitial.
 */
package com.welmeno.music.songlist

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ui.adapter.SongAdapter
import com.fryghf.hjgjbn.CollectChangedEvent
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlaySongEvent
import com.fryghf.hjgjbn.PlayerStateEvent
import com.welmeno.music.xgctyy.R
import com.player.ui.songlist.activity.PlayerActivity
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import app.common.util.StatusBarHelper
import common.util.core.ListJsonSerializer
import common.util.core.PreferenceStore
import u12a5u1275u1275u1295u1218u1218.u1275u1218u1218u12a5.u1275u1218u1218u12a5.u12a5u12a5u1218u1218u1295.u1275u1218u1218u12a5
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.መእእእትመመ
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.መትትንንእመንእ

/**
 * 歌单详情
 */
class SongDetailActivity : BaseActivity() {

    private var adapter: SongAdapter? = null
    private var songs: MutableList<MusicModel.Data> = ArrayList()
    /**
     * Comes from the intent's "type" extra, or "" when it is absent. Only "collect" and "song"
     * make deletions persist, and only "collect" reacts to CollectChangedEvent.
     */
    var type: String = ""
        private set

    override fun getLayoutId(): Int {
        return 2131427368
    }

    override fun initData(savedInstanceState: Bundle?) {

        PreferenceStore.put("isFirst3", true)

        AdHelper.showBanner(
            this,
            findViewById<FrameLayout>(R.id.fl_songdetail)
        )

        StatusBarHelper.adjustTop(
            this,
            findViewById<RelativeLayout>(R.id.rl_top)
        )

        StatusBarHelper.setLightStatusBar(this, true)

        // Paired with the unregister in onDestroy; both onEvent handlers rely on this
        // registration.
        EventBus.getDefault().register(this)

        var title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_title).text = title
        type = intent.getStringExtra("type") ?: ""
        // Position of this list within the stored song lists, used only by the delete handler; it
        // defaults to 0 when the extra is absent.
        var index = intent.getIntExtra("index", 0)
        var songListJson = intent.getStringExtra("songList")
        songs = ListJsonSerializer.stringToList(songListJson, MusicModel.Data::class.java)

        findViewById<RecyclerView>(R.id.rv_song_list).layoutManager = LinearLayoutManager(this)
        adapter = SongAdapter(this)
        findViewById<RecyclerView>(R.id.rv_song_list).adapter = adapter
        adapter?.setEmptyView(2131427407)
        // Clears any playing flags carried in the JSON so that only player events decide which row
        // is marked.
        for (song in songs) {
            song.isPlaying = false
        }
        adapter?.መእእእትመመ(songs)

        adapter!!.setOnItemClickListener(object : SongAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, bean: MusicModel.Data, isItemClick: Boolean) {
                AdHelper.showInterstitial(this@SongDetailActivity) {
                    // Reads songs by position rather than using bean. Tapping a song that is
                    // already playing posts no event and only opens the player.
                    val song = songs[position]
                    if (!song.isPlaying) {
                        for ((index, value) in songs.withIndex()) {
                            songs[index].isPlaying = false
                        }
                        songs[position].isPlaying = true
                        adapter?.notifyDataSetChanged()
                        EventBus.getDefault().post(PlaySongEvent(song, false, songs))
                    }
                    u1275u1218u1218u12a5.ትንመመእመእ(this@SongDetailActivity, PlayerActivity::class.java, arrayOf())
                }
            }
        })

        adapter?.መትትንንእመንእ { adapter, view, position ->
            var song = adapter.getItem(position) as MusicModel.Data
            // Removes the song from both the adapter and songs so that later position lookups stay
            // aligned.
            this.adapter?.remove(song)
            songs.remove(song)

            if (type.equals("collect")) {
                AdHelper.showInterstitial(this) {
                    AdHelper.saveCollectList(songs)
                }

            } else if (type.equals("song")) {
                AdHelper.showInterstitial(this) {
                    var localData = AdHelper.loadSongList()
                    if (!localData.isNullOrEmpty()) {
                        var localSongList = ListJsonSerializer.stringToList(localData, MusicModel::class.java)
                        // Replaces the songs of the stored entry at index. For example, index 2
                        // overwrites the third saved list with the songs that remain.
                        localSongList[index].data = songs
                        AdHelper.saveSongList(localSongList)
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }



    /**
     * Clears every flag, then sets the song whose id matches info.current. If that song matches
     * but isPlaying is false, no row ends up marked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: PlayerStateEvent) {
        for (song in songs) {
            song.isPlaying = false
            if (info.current.id == song.id) {
                song.isPlaying = info.isPlaying
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: CollectChangedEvent) {
        if (type.equals("collect")) {
            var data = AdHelper.loadCollectList()
            // Null or empty stored data leaves the list as it is. Otherwise songs becomes a new
            // list, which the other handlers read through the property.
            if (!data.isNullOrEmpty()) {
                songs = ListJsonSerializer.stringToList(data, MusicModel.Data::class.java)
                adapter?.መእእእትመመ(songs)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        PreferenceStore.put("isFirst", true)

    }



    override fun initView() {

    }

}
