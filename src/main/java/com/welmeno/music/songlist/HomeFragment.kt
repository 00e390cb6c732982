/*
 * Home tab. setupViews registers the fragment with EventBus and starts a coroutine. The coroutine
 * fetches the columns, keeps the ids of the first five, and loads the songs of the first two
 * columns into a horizontal card list and a vertical list. initView builds the adapters over the
 * initial empty lists, so getData has to hand each new list to its adapter with setNewInstance.
 * PlayerStateEvent posts mark the current song in both lists and record whether playback is
 * active. onDestroyView cancels the request and unregisters from the bus.
 */
package com.welmeno.music.songlist

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fryghf.hjgjbn.ColumnListResponse
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlayerStateEvent
import com.network.api.ApiClient
import com.soltenex.jkhjng.hkbjvv.BaseFragment
import com.ui.adapter.AlbumSongAdapter
import com.ui.adapter.SongCardAdapter
import com.welmeno.music.xgctyy.R
import common.util.core.PreferenceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID

/**
 * First tab of MainActivity: two song lists loaded from the content server plus entries that open
 * the column lists.
 */
class HomeFragment : BaseFragment() {

    // Column ids read by the Open*Action classes, filled from getColumns.
    var listId: String? = null
    /**
     * Like listId, these stay null until getData succeeds. Each also stays null when the filtered
     * list is too short for its index: topicId needs two columns and subtitle needs five.
     */
    var topicId: String? = null
    var showName: String? = null
    var titleId: String? = null
    var subtitle: String? = null

    /**
     * getData replaces these references and passes each new list to its adapter; onEvent reaches
     * the rows through these fields.
     */
    var cardSongs: MutableList<MusicModel.Data> = mutableListOf()
    var albumSongs: MutableList<MusicModel.Data> = mutableListOf()
    /**
     * Null until initView runs; every call uses ?., so an update that arrives before then is
     * ignored.
     */
    var cardAdapter: SongCardAdapter? = null
    var albumAdapter: AlbumSongAdapter? = null

    // Whether a song started from this tab is playing.
    var isHomePlaying = false
        private set
    /**
     * Kept so that onDestroyView can cancel a request that has not finished.
     */
    private var dataJob: Job? = null

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Runs from BaseFragment.onViewCreated, so requireView() is present. Each tap builds a new
     * action object bound to this fragment and invokes it.
     */
    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener { OpenPlaylistDialogAction(this)() }
        requireView().findViewById<TextView>(R.id.tv_hot).setOnClickListener { OpenHotListAction(this)() }
        requireView().findViewById<TextView>(R.id.tv_latest).setOnClickListener { OpenLatestListAction(this)() }
        requireView().findViewById<TextView>(R.id.tv_popular).setOnClickListener { OpenNetworkPopularAction(this)() }
        requireView().findViewById<TextView>(R.id.tv_old).setOnClickListener { OpenOldSongListAction(this)() }
        requireView().findViewById<TextView>(R.id.tv_pure).setOnClickListener { OpenPureMusicListAction(this)() }
        requireView().findViewById<TextView>(R.id.tv_beian).setOnClickListener { BeianQueryAction(this)() }

        val rvPlayMode = requireView().findViewById<RecyclerView>(R.id.rv_play_mode)
        rvPlayMode.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        cardAdapter = SongCardAdapter(requireActivity())
        cardAdapter?.setNewInstance(cardSongs)
        // Card taps go to OnSongPlayListener, which is given this fragment.
        cardAdapter?.setOnItemClickListener(OnSongPlayListener(this))
        rvPlayMode.adapter = cardAdapter

        val rvPlayer = requireView().findViewById<RecyclerView>(R.id.rv_player)
        rvPlayer.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        albumAdapter = AlbumSongAdapter()
        albumAdapter?.setNewInstance(albumSongs)
        // The vertical list reports through setListener to BeianSelectionListener, not through an
        // item click listener.
        albumAdapter?.setListener(BeianSelectionListener(this))
        rvPlayer.adapter = albumAdapter
    }

    override fun setupViews() {
        // EventBus throws when an object that is already registered registers again, so the check
        // guards a repeated setupViews call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Each new view starts a fresh request; onDestroyView cancelled any earlier one.
        getData()
    }

    override fun onDestroyView() {
        // A suspended request then ends with a CancellationException. getData catches it as an
        // Exception and only prints it, so nothing is written to the destroyed view.
        dataJob?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Sets isHomePlaying, whose setter is private; onEvent calls this with each event's state.
     */
    fun updatePlaying(isPlaying: Boolean) {
        isHomePlaying = isPlaying
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the lists and adapters are only
     * touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: PlayerStateEvent) {
        // Only the row of the player's current song is marked, in either list.
        (cardSongs + albumSongs).forEach {
            // With current id "7" and isPlaying true, only rows with id "7" are marked. A later
            // event for the same id with isPlaying false clears every row.
            it.isPlaying = info.current.id == it.id && info.isPlaying
        }
        updatePlaying(info.isPlaying)
        // Every row is redrawn, because the flag of any row in either list may have changed.
        cardAdapter?.notifyDataSetChanged()
        albumAdapter?.notifyDataSetChanged()
    }

    // Same requests as SongListActivity.getData/getDataList; on error the lists stay empty.
    private fun getData() {
        // The scope is not tied to the fragment's lifecycle, which is why the Job is kept.
        // Dispatchers.Main keeps the writes to fields and adapters on the main thread.
        dataJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ApiClient(type = 2).create().getColumns(params("324821"))
                // The column with that name is dropped before indexing, so the positions below
                // count only the columns that remain. A null data or cols ends the coroutine,
                // leaving the ids null and the lists empty.
                val cols = response.data?.cols?.filter { it.name != "轮播图" } ?: return@launch
                listId = cols.getOrNull(0)?.id
                topicId = cols.getOrNull(1)?.id
                showName = cols.getOrNull(2)?.id
                titleId = cols.getOrNull(3)?.id
                subtitle = cols.getOrNull(4)?.id
                // The two song lists load one after the other. If the second request fails, the
                // card list is already shown and the catch leaves the vertical list as it was.
                cardSongs = loadSongs(cols.getOrNull(0))
                cardAdapter?.setNewInstance(cardSongs)
                albumSongs = loadSongs(cols.getOrNull(1))
                albumAdapter?.setNewInstance(albumSongs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null column or id returns an empty list without making a request; a reply with null data
     * also gives an empty list.
     */
    private suspend fun loadSongs(col: ColumnListResponse.Data.Col?): MutableList<MusicModel.Data> {
        val id = col?.id ?: return mutableListOf()
        return ApiClient(type = 2).create().getSongList(params(id)).data?.toMutableList() ?: mutableListOf()
    }

    /**
     * Query used by both requests: the stored callshow_key (empty when unset), the id, px 0 and ps
     * 20, plus tc. tc is a random UUID with its four dashes removed, 32 hex characters, different
     * on every call.
     */
    private fun params(id: String): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["a"] = PreferenceStore.getString("callshow_key")
        params["id"] = id
        params["px"] = 0
        params["ps"] = 20
        params["tc"] = UUID.randomUUID().toString().replace("-", "")
        return params
    }
}
