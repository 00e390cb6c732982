/*
 * Shows the stored playlists in a swipeable list, with a count of collected songs and buttons to
 * open the collection or create a playlist. initView wires the RecyclerView, the swipe delete
 * menu, the click handlers and the SectionAdapter, and sets the isFirst3 flag that the next
 * onResume reads and clears. onResume reloads both lists from AdHelper's JSON getters each time
 * the fragment resumes. The fields songs and collectList hold the last loaded copies, and each of
 * the four user actions runs inside an AdHelper.showAd callback before it changes data or starts
 * SongDetailActivity.
 */
package com.welmeno.music.songlist

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ui.adapter.SectionAdapter
import com.fryghf.hjgjbn.MusicModel
import com.welmeno.music.xgctyy.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.soltenex.jkhjng.hkbjvv.BaseFragment
import common.util.core.ListJsonSerializer
import app.common.util.StatusBarHelper
import common.util.core.LayoutAdjustHelper
import common.util.core.PreferenceStore
import app.common.util.ClickHelper
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import app.account.dialog.CreatePlaylistDialog
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import org.jetbrains.anko.internals.AnkoInternals
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.መእእእትመመ
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.ንትትእመንን
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.እትእመትመመ

class SongListFragment: BaseFragment() {
    /**
     * Null until initView creates it; most calls go through ?., but onMenuItemClick uses !!.
     */
    private var adapter: SectionAdapter? = null
    /**
     * Collected songs parsed in onResume; stays empty until stored JSON exists, and is serialized
     * whole into the collection screen's extras.
     */
    private var collectList: MutableList<MusicModel.Data> = mutableListOf()
    /**
     * Playlists as last read from storage or edited here; null until onResume finds stored JSON or
     * a playlist is created, and deletes mutate this same list before saving it.
     */
    private var songs: MutableList<MusicModel>? = null

    override fun getLayoutId(): Int = R.layout.fragment_song_list
    override fun onLazyLoad() {
    }
    override fun onResume() {
        super.onResume()
        // The banner is shown only on the first resume after initView set the flag
        val isFirst3 = PreferenceStore.getBoolean("isFirst3")
        if(isFirst3){
            PreferenceStore.put("isFirst3", false)
            var activity = requireActivity()
            var rootView = requireView().findViewById<FrameLayout>(R.id.fl_songlist)
            AdHelper.showBanner(activity, rootView)
        }
        val json = AdHelper.getCollectJson()
        // Missing or empty JSON shows 0; otherwise the parsed size is shown, so a stored array of
        // 3 entries displays 3.
        if (json.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.tv_collect_number).text = "0"
        }else{
            collectList = ListJsonSerializer.fromJson(json, MusicModel.Data::class.java)
            requireView().findViewById<TextView>(R.id.tv_collect_number).text = collectList.size.toString()
        }
        val songJson = AdHelper.getSongsJson()
        // With no stored playlist JSON, songs and the adapter keep their previous contents rather
        // than being cleared.
        if (!songJson.isNullOrEmpty()){
            songs = ListJsonSerializer.fromJson(songJson, MusicModel::class.java)
            adapter?.መእእእትመመ(songs)
        }
    }

    override fun initView() {
        // Set each time the view is built, so the following onResume shows the banner once for
        // this view.
        PreferenceStore.put("isFirst3", true)
        var activity = requireActivity()
        var ivTop = requireView().findViewById<ImageView>(R.id.iv_top)
        StatusBarHelper.adjustTop(activity, ivTop)
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_song_list).layoutManager = layoutManager

        // The creator adds a delete item to each row's right menu; the listener below receives
        // taps on it with the row's adapter position.
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_song_list).setSwipeMenuCreator { leftMenu, rightMenu, i ->
            createMenu(
                leftMenu,
                rightMenu,
                i
            )
        }
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_song_list).setOnItemMenuClickListener { menuBridge, adapterPosition ->
            onMenuItemClick(
                menuBridge,
                adapterPosition
            )
        }
        adapter = SectionAdapter(requireActivity())
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_song_list).adapter = adapter
        ClickHelper.bind(requireView().findViewById(R.id.rl_collect), object : ClickHelper.Listener {
            override fun onClick() {
                AdHelper.showAd(requireActivity()) {
                    // collectList is read when the callback runs, so it holds what the latest
                    // onResume loaded.
                    val songListJson = ListJsonSerializer.toJson(collectList)
                    // The type value collect separates this launch from the per-playlist launch in
                    // onItemClick, which also sends an index.
                    var list = arrayOf(
                        Pair("title", "收藏歌单"),
                        Pair("type", "collect"),
                        Pair("songList", songListJson)
                    )
                    AnkoInternals.internalStartActivity(requireActivity(), SongDetailActivity::class.java, list)
                }
            }
        })
        ClickHelper.bind(requireView().findViewById(R.id.rl_add), object : ClickHelper.Listener {
            override fun onClick() {
                AdHelper.showAd(requireActivity()) {
                    val dialog = CreatePlaylistDialog(requireActivity())
                    dialog.setCallback(object : CreatePlaylistDialog.OnNameConfirmListener {
                        override fun onConfirm(name: String) {
                            // A new playlist starts with no songs and the entered name; the other
                            // fields are blank or zero.
                            val songListMode = MusicModel(mutableListOf(), name, "", "", 0, "", "")
                            var list : MutableList<MusicModel> = mutableListOf()
                            // Storage is reread instead of using songs, so the append lands on the
                            // latest saved list; two stored playlists become three, are saved,
                            // then shown.
                            val jsonStr = AdHelper.getSongsJson()
                            if (!jsonStr.isNullOrEmpty()) {
                                list = ListJsonSerializer.fromJson(jsonStr, MusicModel::class.java)
                            }
                            list.add(songListMode)
                            AdHelper.saveList(list)
                            // Replacing songs keeps later deletes working on the list that was
                            // just saved.
                            songs = list
                            adapter?.መእእእትመመ(list)
                        }

                    })
                    dialog.show()
                }
            }
        })
        // Row taps go to onItemClick with the tapped position.
        adapter?.ንትትእመንን { adapter, view, position ->
            onItemClick(
                adapter,
                view,
                position
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun createMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, viewType: Int){
        val deleteItem = SwipeMenuItem(requireContext())
        deleteItem.setBackgroundColor(resources.getColor(R.color.red))
        deleteItem.setText("删除")
        deleteItem.setTextColor(resources.getColor(R.color.colorWhite))
        // The delete item is 60 dp wide, converted to pixels for this screen.
        val width = LayoutAdjustHelper.dpToPx(60f)
        deleteItem.setWidth(width)

        rightMenu.addMenuItem(deleteItem)
    }

    private fun onMenuItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int){

        AdHelper.showAd(requireActivity()){
            // The open swipe menu is closed before the list changes.
            menuBridge.closeMenu()
            // Removal needs at least one playlist in songs; the row at adapterPosition is dropped,
            // the adapter gets the shortened list, and the same list is saved back.
            if (songs?.size ?: 0 > 0){
                songs?.removeAt(adapterPosition)
                adapter!!.እትእመትመመ(songs)
                AdHelper.saveList(songs!!)
            }
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        AdHelper.showAd(requireActivity()){
            // The tapped item is cast to MusicModel; its data becomes the songList extra, its desc
            // the title, and the position is sent as index.
            val songList = adapter.getItem(position) as MusicModel
            val songListJson = ListJsonSerializer.toJson(songList.data)
            val list = arrayOf(
                Pair("title", songList.desc),
                Pair("type", "song"),
                Pair("index", position),
                Pair("songList", songListJson)
            )
            AnkoInternals.internalStartActivity(requireActivity(), SongDetailActivity::class.java, list)
        }
    }
}
