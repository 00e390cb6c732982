/*
 * Shows a paged song list for the title and id passed in the launching intent, lets the user start
 * a song and open the player, and keeps each row's playing flag in step with player events.
 * Refresh, load-more, the retry button and reloadData all go through refreshNetworkState, which
 * calls getData only when a network is present. getData fetches the column list, may replace subId
 * by the title's position in it, and then calls getDataList to fetch page `page` of the songs.
 * page, songList and subId are shared by these steps, and endFailedLoad steps page back after a
 * failed load-more. EventBus registration in initViews is paired with unregistration in onDestroy.
 */
package com.welmeno.music.songlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ui.adapter.AlbumSongAdapter
import common.util.core.PreferenceStore
import com.common.util.NetworkUtils
import app.common.util.ClickHelper
import app.common.util.StatusBarHelper
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import com.fryghf.hjgjbn.ColumnListResponse
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlayerStateEvent
import com.fryghf.hjgjbn.PlaySongEvent
import com.welmeno.music.xgctyy.R
import com.player.ui.songlist.activity.PlayerActivity
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import com.network.api.ApiClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException

/**
 * Description:获取内容 热门歌单
 */
class SongListActivity : BaseActivity() {

    /**
     * Read from the "name" extra; it is shown as the heading and also selects the column in
     * getData.
     */
    private var title: String? = ""
    private var adapter: AlbumSongAdapter? = null
    /**
     * Starts from the "subid" extra and may be replaced in getData; getDataList reads it with !!,
     * so a null here ends in that method's catch branch.
     */
    private var subId: String? = null
    /**
     * After a first page this is the response list itself, shared with the adapter; later pages
     * append to it, and adapter positions index straight into it.
     */
    private var songList: MutableList<MusicModel.Data> = mutableListOf()
    private var columns: List<ColumnListResponse.Data.Col>? = null
    /**
     * Zero-based page sent as "px"; 0 means a refresh, any larger value a load-more, which also
     * decides which indicator is finished.
     */
    private var page = 0
    /**
     * Each launch overwrites these references, so onDestroy cancels just the most recent list and
     * column jobs.
     */
    private var listJob: Job? = null
    private var dataJob: Job? = null

    /**
     * Running jobs are cancelled first so their Main-thread callbacks don't touch views after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        dataJob?.cancel()
        listJob?.cancel()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Clears every flag, then sets only the song whose id matches the event's current song; a
     * pause event for that song leaves every row false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: PlayerStateEvent) {
        songList.forEach {
            it.isPlaying = false
            if (info.current.id == it.id) {
                it.isPlaying = info.isPlaying
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        PreferenceStore.put("isFirst", true)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        AdHelper.adjust(this, findViewById<FrameLayout>(R.id.fy_item))
        PreferenceStore.put("isFirst1", true)
        //沉浸式状态栏
        StatusBarHelper.adjust(this, findViewById<RelativeLayout>(R.id.rl_item_top))
        StatusBarHelper.setLightMode(this, true)
        // Must happen before any player event should reach onEvent, and is undone in onDestroy.
        EventBus.getDefault().register(this)
        intent.apply {
            subId = getStringExtra("subid")
            title = getStringExtra("name")
        }
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<RecyclerView>(R.id.rcv_music).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        adapter = AlbumSongAdapter()
        findViewById<RecyclerView>(R.id.rcv_music).adapter = adapter
        // The action runs only after AdHelper.checkLogin calls back; tapping a song that is
        // already playing skips the event and just opens the player.
        adapter!!.setListener(object : AlbumSongAdapter.SongActionListener {
            override fun onSongAction(position: Int, bean: MusicModel.Data, isItem: Boolean) {
                AdHelper.checkLogin(this@SongListActivity,) {
                    // Reads songList at the adapter position rather than the passed bean, which is
                    // the same object as long as the adapter holds this list.
                    val song = songList[position]
                    if (!song.isPlaying) {
                        songList.forEach { it.isPlaying = false }
                        songList[position].isPlaying = true
                        adapter?.notifyDataSetChanged()
                        // The whole current list goes with the event along with the chosen song.
                        EventBus.getDefault().post(PlaySongEvent(song, false, songList))
                    }
                    startActivity(Intent(this@SongListActivity, PlayerActivity::class.java))
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The retry path is the only caller that passes true, so it alone can show the offline
        // toast.
        val retryButton: TextView = findViewById(R.id.tv_try_again)
        ClickHelper.bind(
            retryButton,
            object : ClickHelper.OnRetryListener {
                override fun onRetry() {
                    refreshNetworkState(true)
                }
            }
        )

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Every load-more or refresh reruns getData, which then calls getDataList with
                    // the current page. A failed load-more takes the page back.
                    page += 1
                    refreshNetworkState()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Page 0 makes getDataList replace the list instead of appending.
                    page = 0
                    refreshNetworkState()
                }

            })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_song_list
    }

    /**
     * Sends page size 20 at offset page; "tc" is a new 32-character UUID with the dashes stripped,
     * so no two requests share it.
     */
    private fun getDataList() {
        listJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = PreferenceStore.getString("callshow_key")
                params["id"] = subId!!
                params["px"] = page
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val response = ApiClient(type = 2).create().getSongList(params)
                // The indicator is finished as soon as the response arrives, before its data is
                // checked.
                if (page == 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                response.data?.let {
                    // Load-more stays on only when a page has at least 10 songs: 20 keeps it on, 7
                    // turns it off.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(
                        it.size >= 10
                    )
                    if (page == 0) {
                        // Replaces the reference, so any list held before a refresh is dropped and
                        // the adapter gets the new one.
                        songList = it as MutableList<MusicModel.Data>
                        adapter?.setNewData(songList)
                    } else {
                        songList.addAll(it)
                        adapter?.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                // Every failure stops the indicator, but only a timeout or SSL handshake error
                // swaps the list for the no-network view; other exceptions leave the screen as it
                // was.
                endFailedLoad()
                when (e) {
                    is java.util.concurrent.TimeoutException, is SSLHandshakeException, -> {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Runs before every list request, including each load-more, with offset 0 and the fixed id
     * shown.
     */
    private fun getData() {
        dataJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = PreferenceStore.getString("callshow_key")
                params["id"] = "324821"
                params["px"] = 0
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val response = ApiClient(type = 2).create().getColumns(params)
                // Without columns no list request is made; endFailedLoad stops the indicator.
                if (response.data?.cols != null) {
                    val filtered = mutableListOf<ColumnListResponse.Data.Col>()
                    response.data!!.cols.forEach {
                        // Columns with this name are dropped before the indices below are applied,
                        // so the indices count only the kept columns.
                        if (it.name != "轮播图") {
                            filtered.add(it)
                        }
                    }
                    // Fourteen fixed titles map to indices 0 to 13 of the kept columns, e.g. the
                    // third title takes columns[2]; an unmatched title keeps the intent's subId,
                    // and an index past the end throws into the catch below.
                    columns = filtered
                    // pick the column id that belongs to the list title
                    when (title) {
                        "近期热门BGM" -> subId = columns!![0].id
                        "时下流行歌曲" -> subId = columns!![1].id
                        "抖音收藏热歌" -> subId = columns!![2].id
                        "音综封神现场" -> subId = columns!![3].id
                        "华语老歌精选" -> subId = columns!![4].id
                        "我们的怀旧时光" -> subId = columns!![5].id
                        "超人气歌曲合集" -> subId = columns!![6].id
                        "惊艳的旋律" -> subId = columns!![7].id
                        "盘点那些开口跪" -> subId = columns!![8].id
                        "好听到爆的粤语歌" -> subId = columns!![9].id
                        "年度火热歌曲" -> subId = columns!![10].id
                        "唤醒记忆的篇章" -> subId = columns!![11].id
                        "经典情歌合集" -> subId = columns!![12].id
                        "热门影视主题曲" -> subId = columns!![13].id
                    }
                    // Starts a separate job; getData's own job ends right after this call.
                    getDataList()
                } else {
                    endFailedLoad()
                }
            } catch (e: Exception) {
                endFailedLoad()
                when (e) {
                    is java.util.concurrent.TimeoutException, is SSLHandshakeException, -> {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                    }
                    else -> {

                    }
                }
            }
        }

    }

    /** Ends the indicator of a request that brought no list; a failed load-more takes its page back. */
    private fun endFailedLoad() {
        // On a failed load-more at page 2, page drops to 1, so the next load-more asks for page 2
        // again.
        if (page == 0) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            page -= 1
        }
    }

    /**
     * Automatic reloads take the default and never toast.
     */
    override fun reloadData() {
        refreshNetworkState()

    }

    /**
     * showToast is true only from the retry button, so the toast shows just when the user asked
     * to retry. Automatic reloads stay silent.
     */
    private fun refreshNetworkState(showToast: Boolean? = false) {
        // Visibility is set before fetching, so a fresh request always starts with the list shown
        // and the no-network view hidden.
        if (NetworkUtils.isNetworkConnected()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            // The default is false, so the !! only meets null if a caller passes null explicitly.
            if (showToast!!) Toast.makeText(
                this,
                "请检查网络是否连接!",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
