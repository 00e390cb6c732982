/*
 * Lists the device's local music in a RecyclerView and keeps each row's playing flag in step with
 * the player. It shows the list only after the storage permissions are granted, either at view
 * setup or through the in-view permission button. A scan on an IO thread replaces musicList before
 * setupRecyclerView builds a fresh adapter over it. Taps post PlaySongEvent on EventBus, and
 * PlayerStateEvent from the same bus rewrites the flags, so registration must last from onInitView
 * to onDestroyView.
 */
package com.welmeno.music.songlist

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ui.adapter.ActivitySongAdapter
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlayerStateEvent
import com.fryghf.hjgjbn.PlaySongEvent
import com.welmeno.music.xgctyy.R
import com.player.ui.songlist.activity.PlayerActivity
import com.soltenex.jkhjng.hkbjvv.BaseFragment
import app.account.util.isAllGranted
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper.showBanner
import app.account.util.invokeOnActivity as showAdThen
import app.account.util.storagePermissions
import app.account.util.requestPermissions
import common.util.core.PreferenceStore
import common.util.tools.LocalMusicLoader
import app.common.util.ClickHelper
import app.common.util.ClickHelper.VoidCallback
import app.common.util.StatusBarHelper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.መእእእትመመ
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.ትንመመእመእ

class LocalMusicFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_playlist
    }
    private var adapter: ActivitySongAdapter? = null
    /**
     * Replaced wholesale by each scan, not cleared, so any adapter built earlier keeps whatever
     * list it was given.
     */
    private var musicList = mutableListOf<MusicModel.Data>()
    /**
     * Held so onDestroyView can dispose a scan still in flight.
     */
    private var scan: Disposable? = null
    override fun onInitView() {
        // Arms the one-time banner that onResume shows and then disarms, so it shows once per view
        // creation.
        PreferenceStore.put("isFirst2",true)
        StatusBarHelper.fitStatusBar(requireActivity() ,requireView().findViewById<ImageView>(R.id.iv_top))

        // Must come before any event can arrive; onDestroyView unregisters, which keeps the two
        // calls paired for each view.
        EventBus.getDefault().register(this)
        if (hasStoragePermission()){
            requireView().findViewById<RecyclerView>(R.id.rv_local_music).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_permission).visibility = View.GONE
            scanLocalMusic()
        }else {
            requireView().findViewById<RecyclerView>(R.id.rv_local_music).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_permission).visibility = View.VISIBLE
        }

        // Runs the same show-list-and-scan steps as the granted branch above, but only from the
        // callback given to requestPermissions, with request code 1000.
        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_open_permission), object : VoidCallback{
            override fun onClick() {
                requireActivity().showAdThen{
                    requireActivity().requestPermissions(storagePermissions,1,1000){
                        requireView().findViewById<RecyclerView>(R.id.rv_local_music).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_no_permission).visibility = View.GONE
                        scanLocalMusic()
                    }
                }
            }
        })
    }

    override fun onLazyLoad() {

    }
    /**
     * Clears every flag, then sets only the row whose id matches the event; e.g. ids 1, 2 and 3
     * with current id 2 and isPlaying true leave only row 2 flagged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: PlayerStateEvent) {
        musicList.forEach {
            it.isPlaying = false
            if (info.current.id == it.id) {

                it.isPlaying = info.isPlaying
            }
        }
        adapter?.notifyDataSetChanged()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // A scan still running is dropped, as its result would go to the view just destroyed.
        scan?.dispose()
    }
    fun hasStoragePermission(): Boolean {
        return isAllGranted(*storagePermissions)
    }

    override fun onResume() {
        super.onResume()
        // Reads true only on the first resume after onInitView stored it, so returning to the
        // fragment later does not show the banner again.
        if (PreferenceStore.getBoolean("isFirst2")){

            PreferenceStore.put("isFirst2",false)
            showBanner(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_local))
        }
    }
    /**
     * Called after every completed scan, so each scan replaces the adapter rather than reusing the
     * old one.
     */
    fun setupRecyclerView() {


            adapter = ActivitySongAdapter(requireActivity())
            // Set up the RecyclerView
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_local_music)
            recyclerView.layoutManager = LinearLayoutManager(requireActivity())
            recyclerView.adapter = adapter


        // Set the empty view and the music list
            adapter!!.setEmptyView(R.layout.empty_layout)
            adapter!!.መእእእትመመ(musicList)
            // Set a click listener to handle music item clicks

        adapter!!.setListener(object : ActivitySongAdapter.ActivitySongActionListener {
            // position indexes musicList directly, so it relies on the adapter showing that same
            // list in the same order.
            override fun onSongAction(position: Int, bean: MusicModel.Data, isGoPlaying: Boolean) {
                requireActivity().showAdThen{


                    println("MusicService  XGCTYYSHH onPlay: " + bean.title)

                    val item = musicList[position]
                    // A tap on the playing row with isGoPlaying true posts nothing and only opens
                    // PlayerActivity below.
                    if (item.isPlaying) {
                        // Clears every flag, including the tapped row, and posts the event with
                        // true; e.g. tapping playing row 2 leaves no row flagged.
                        if (!isGoPlaying) {
                            musicList.forEachIndexed { index, musicModel ->

                                musicList[index].isPlaying = false
                            }
                            adapter?.notifyDataSetChanged()


                            val playSongEvent = PlaySongEvent(item, true, musicList)
                            EventBus.getDefault().post(playSongEvent)
                            // Handle the currently playing audio when clicked
                        }
                    } else {
                        // Set all items to not playing
                        musicList.forEachIndexed { index, musicModel ->

                            musicList[index].isPlaying = false
                        }
                        // Update the clicked item's playing state
                        musicList[position].isPlaying = true
                        adapter?.notifyDataSetChanged()
                        // Row position is flagged before posting, and the event carries false,
                        // unlike the playing-row case above.
                        val playSongEvent = PlaySongEvent(item, false, musicList)
                        EventBus.getDefault().post(playSongEvent)
                    }
                    // Checked after either branch, so a tap on a row that is not playing both
                    // posts the play event and opens the player.
                    if (isGoPlaying) {
                        //跳转到播放详情界面

                        startActivity<PlayerActivity>()
                    }
                }

            }

        })

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any result for request 1000 shows the list and starts a
        // scan.
        if (requestCode == 1000){
            requireView().findViewById<RecyclerView>(R.id.rv_local_music).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_permission).visibility = View.GONE
            scanLocalMusic()
        }
    }
    /**
     * Loads the device's music on an IO thread and swaps in a new musicList; the emitter only
     * completes, never emits, so the RecyclerView is built in the completion callback on the main
     * thread. A failed scan is only printed.
     */
    private fun scanLocalMusic(){
        // No value is ever emitted, so BackpressureStrategy.ERROR never comes into play.
        scan = Flowable.create<MutableList<MusicModel.Data>>({ emitter ->
            musicList = LocalMusicLoader.getInstance(requireActivity()).musics
            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .ትንመመእመእ {
                // Because musicList is assigned before the stream completes, the new adapter
                // receives the freshly loaded list.
                setupRecyclerView()
            }
            .subscribe({}, { it.printStackTrace() })

    }

}
