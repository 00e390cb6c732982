/*
 * Runs a song search screen: pressing the keyboard's search action with text in the field fetches
 * pages of 20 songs from the search API into a list that supports pull-to-refresh and load-more.
 * Tapping a row marks it as playing, posts a PlaySongEvent carrying the whole result list, and
 * opens PlayerActivity. Incoming PlayerStateEvent posts keep those playing marks in step. The
 * listeners and getSearchList share page, keyword and dataList, and the coroutine reads them only
 * when it runs, so callers set page and keyword before calling it. EventBus registration made in
 * initData is removed in onDestroy.
 */
package com.welmeno.music.songlist

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import com.player.ui.songlist.activity.PlayerActivity
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import common.util.core.PreferenceStore
import app.common.util.StatusBarHelper
import com.welmeno.music.xgctyy.R
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlaySongEvent
import com.fryghf.hjgjbn.PlayerStateEvent
import com.network.api.ApiClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.ui.adapter.AlbumSongAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID

class SearchActivity : BaseActivity() {
    /**
     * Zero-based page index sent as "px"; 0 means the response replaces the list, and any higher
     * value means it is appended.
     */
    private var page = 0
    /**
     * Stays null until the first search is submitted, and is set to "" whenever the field is
     * cleared.
     */
    private var keyword: String? = null
    private var searchJob: Job? = null
    private var pendingJob: Job? = null
    private var adapter: AlbumSongAdapter? = null
    /**
     * Rows on screen; after a first-page load this is the response list object itself.
     */
    private var dataList = mutableListOf<MusicModel.Data>()
    override fun getLayoutId() = 2131427365
    override fun initViews() {}
    override fun initData(savedInstanceState: Bundle?) {
        PreferenceStore.put("isFirst1", true)
        val rlTop = findViewById<RelativeLayout>(R.id.rl_item_top)
        StatusBarHelper.applyTopPadding(this, rlTop)
        StatusBarHelper.setDarkText(this, true)
        EventBus.getDefault().register(this)
        findViewById<RecyclerView>(R.id.rv_search_list).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = AlbumSongAdapter()
        // The index comes from the adapter and is looked up in dataList, so both must hold the
        // same rows in the same order.
        adapter!!.setListener(object : AlbumSongAdapter.SongActionListener {
            override fun onSongAction(index: Int, song: MusicModel.Data, isPlay: Boolean) {
                AdHelper.showThen(this@SearchActivity) {
                    val item = dataList[index]
                    // A row that is already playing only reopens the player, without posting a new
                    // PlaySongEvent.
                    if (!item.isPlaying) {
                        // Clearing every flag before setting one leaves exactly one row marked as
                        // playing.
                        dataList.forEach { it.isPlaying = false }
                        dataList[index].isPlaying = true
                        adapter?.notifyDataSetChanged()
                        EventBus.getDefault().post(PlaySongEvent(item, false, dataList))
                    }
                    startActivity(Intent(this@SearchActivity, PlayerActivity::class.java))
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_search_list).adapter = adapter
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                AdHelper.showThen(this@SearchActivity) {}
                // page is bumped before the request and taken back if the request fails, so the
                // next try asks for the same page.
                page++
                getSearchList()
            }

            // A refresh restarts at page 0, so the response replaces the list instead of being
            // appended to it.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                AdHelper.showThen(this@SearchActivity) {}
                page = 0
                getSearchList()
            }

        })
        findViewById<EditText>(R.id.edt_search).requestFocus()
        findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Emptying the field resets the paging state, so a later refresh or load-more
                // sends an empty "w" instead of the old keyword.
                if (findViewById<EditText>(R.id.edt_search).text.length == 0) {
                    page = 0
                    keyword = ""
                }
            }

            override fun afterTextChanged(p0: Editable?) {}
        })
        // Returns true only for the search action with non-empty text, so the keyboard's default
        // handling runs in every other case.
        findViewById<EditText>(R.id.edt_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<EditText>(R.id.edt_search).text.length > 0) {
                    hideKeyboard()
                    // Trimming can leave an empty keyword, for example when only spaces were
                    // typed; then no request is made but the action is still consumed.
                    keyword = findViewById<EditText>(R.id.edt_search).text.toString().trim()
                    // Moves the cursor to the end of the text.
                    findViewById<EditText>(R.id.edt_search).setSelection(findViewById<EditText>(R.id.edt_search).text.length)
                    if (!TextUtils.isEmpty(keyword)) getSearchList()
                    return@setOnEditorActionListener true
                } else {
                    Toast.makeText(this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
                }
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Both jobs are cancelled before teardown so no coroutine touches views after the activity is
     * destroyed; each new search has already cancelled the one before it.
     */
    override fun onDestroy() {
        searchJob?.cancel()
        pendingJob?.cancel()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: PlayerStateEvent) {
        dataList.forEach {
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

    private fun hideKeyboard() {
        val view = window.peekDecorView()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Turns page and keyword into one request and folds the answer into the list, the indicators
     * and the empty view.
     */
    private fun getSearchList() {
        // Each call starts a new job on a fresh main-thread scope, after cancelling the previous
        // one, so an older answer never replaces a newer one.
        searchJob?.cancel()
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = hashMapOf<String, Any>()
                // "ps" (20) and the load-more check below must use the same number; the "tc" value
                // is a random UUID with its dashes removed, so it is 32 hex characters.
                params["a"] = PreferenceStore.getString("callshow_key")
                // Throws into the catch below while no search has been entered yet
                params["w"] = keyword!!
                params["px"] = page
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val api = ApiClient(2)
                    .build()
                val res = api.searchSongs(params)
                // Page 0 requests come from a new search or a refresh, and later pages come from
                // load-more, so the matching indicator is stopped.
                if (page == 0) findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                else findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                // The empty view appears only when the first page has no data; a later page never
                // hides rows that are already shown.
                if (page == 0 && res.data == null) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_search_empty).visibility = View.VISIBLE
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_search_empty).visibility = View.GONE
                }
                // A short page ends paging; for example, 13 rows disables load-more, while exactly
                // 20 keeps it on in case another page exists.
                if (res.data!!.size < 20) findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                    ?.setEnableLoadMore(false)
                else findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(true)
                if (page == 0) {
                    // The first page replaces dataList with the response list itself, so later
                    // pages append to the same object the adapter holds.
                    dataList = res.data as MutableList<MusicModel.Data>
                    adapter?.setNewData(dataList)
                } else {
                    // dataList is the adapter's own list, so the new rows only need showing.
                    dataList.addAll(res.data as MutableList<MusicModel.Data>)
                    adapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                // A cancelled search leaves the indicator and page to the search that replaced it.
                if (e is CancellationException) return@launch
                // On a failed first page only the refresh spinner stops; a failed load-more from
                // page 2 to 3 stops its spinner and puts page back to 2.
                if (page == 0) findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                    page--
                }
            }
        }
    }

}
