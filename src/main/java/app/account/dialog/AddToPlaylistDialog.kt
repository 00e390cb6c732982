/*
 * Shows a full-width dialog at the bottom of the screen that lists the saved playlists and adds
 * the given song to the one the user taps. The playlists are read from the JSON string returned by
 * AdHelper.getSongListStr into songList, and that list is passed to the adapter. A tap on a
 * playlist adds the song unless a song with the same id is already in it, then saves the whole
 * list again and closes the dialog. The create row opens CreatePlaylistDialog, and its confirm
 * callback appends an empty playlist, saves the list and refreshes the adapter.
 */
package app.account.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ui.adapter.SectionAdapter
import com.fryghf.hjgjbn.MusicModel
import com.welmeno.music.xgctyy.R
import common.util.core.ListJsonSerializer
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import app.common.util.ToastUtil
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.መእእእትመመ
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.ንትትእመንን

class AddToPlaylistDialog(private val activity: Activity, private val data: MusicModel.Data) : BaseDialog(activity){
    /**
     * In-memory copy of the stored playlists; the click handler indexes it by adapter position, so
     * its order must match what the adapter was given.
     */
    var songList : MutableList<MusicModel> = mutableListOf()
    var songAdapter: SectionAdapter? = null  //歌单adapter
    override fun getLayoutId(): Int = R.layout.dialog_add_to_playlist

    override fun getWidthRatio(): Float = 1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.BOTTOM) // 设置对话框在屏幕底部显示
    }
    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_song_list).layoutManager = LinearLayoutManager(activity)
        songAdapter = SectionAdapter(activity)
        findViewById<RecyclerView>(R.id.rv_song_list).adapter = songAdapter
        val songList_str = AdHelper.getSongListStr()
        // A null or empty stored string skips parsing, leaving songList empty and the adapter
        // without data.
        if(songList_str != null && songList_str.isNotEmpty()){
            songList = ListJsonSerializer.stringToList(songList_str, MusicModel::class.java)
            songAdapter?.መእእእትመመ(songList)
        }
        songAdapter?.ንትትእመንን { baseAdapter, _, position ->
            val music = baseAdapter.getItem(position) as MusicModel
            // The cast does not copy, so list is the same object music holds and add changes that
            // playlist in place.
            val list = music.data as MutableList<MusicModel.Data> // 转为可变列表
            var isAdded = false // 标记是否已存在
            for (item in list) {
                // Duplicates match on id only: if data.id is 7 and the playlist already holds an
                // item with id 7, only a toast is shown and nothing is saved.
                if (data.id == item.id) {
                    isAdded = true
                    break // 找到重复项，直接跳出循环
                }
            }
            if (isAdded) {
                ToastUtil.show("该歌曲已在歌单中")
            } else {
                list.add(data) // 添加新项
                music.data = list  // 更新music对象中的数据
                // position comes from the adapter, so this write is only correct while the adapter
                // holds songList in the same order.
                songList[position] = music // 更新列表
                // The whole list is serialized again, not just the changed playlist.
                AdHelper.saveSongList(songList) // 保存更新后的列表
                ToastUtil.show("添加成功")
                dismiss() // 关闭对话框
            }
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            dismiss()
        }
        findViewById<LinearLayout>(R.id.rl_add).setOnClickListener{
            val dialog = CreatePlaylistDialog(activity)
            dialog.setCallback(object : CreatePlaylistDialog.OnNameConfirmListener{
                override fun onConfirm(name : String) {
                    val playlist = MusicModel(mutableListOf(),name,"","",0,"","")
                    // Storage is read again before appending; if it is empty, the new playlist is
                    // appended to the current songList instead.
                    val songList_str = AdHelper.getSongListStr()
                    if(songList_str != null && songList_str.isNotEmpty()){
                        songList = ListJsonSerializer.stringToList(songList_str, MusicModel::class.java)
                    }
                    songList.add(playlist)
                    AdHelper.saveSongList(songList)
                    // Passing songList to the adapter again keeps adapter positions aligned with
                    // songList for later taps.
                    songAdapter?.መእእእትመመ(songList)
                }
            })
            dialog.show()
        }
    }
    //进入动画
    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    //退出动画
    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
}
