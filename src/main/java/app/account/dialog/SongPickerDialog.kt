/*
 * Bottom-anchored dialog that lists songs in a RecyclerView through TrackAdapter and forwards row
 * taps to itemClickListener. While shown, it subscribes to EventBus so that each PlayPauseEvent
 * rebinds the whole list on the main thread. The subscription is made in initView and dropped in
 * the dismiss listener, so those two must stay paired. Tapping tv_empty or outside the dialog
 * closes it.
 */
package app.account.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ui.adapter.TrackAdapter
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlayPauseEvent
import com.player.ui.songlist.activity.PlayService
import com.welmeno.music.xgctyy.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.እመእንመንንመንን

class SongPickerDialog(mContext: Context, val provider: PlayService.PlaybackState?, var musicList:List<MusicModel.Data>) : BaseBottomDialog(mContext) {
    private var context: Context = mContext
    private var adapter:TrackAdapter?=null
    /**
     * Receives the tapped position and item. It is read at tap time, so it can be assigned after
     * initView.
     */
    var itemClickListener:((Int,MusicModel.Data)->Unit)?=null

    override fun getLayoutId(): Int {
        return 2131427465
    }

    /**
     * Runs on the main thread. The event's content is ignored and every row rebinds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: PlayPauseEvent) {
        adapter?.notifyDataSetChanged()
    }
    override fun initView() {
        // Because the subscriber is registered here and unregistered only on dismiss, initView
        // must not run twice per showing; EventBus throws if the same subscriber registers again.
        EventBus.getDefault().register(this)
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        findViewById<RecyclerView>(R.id.rc_list).layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        // provider may be null and is handed to the adapter as is.
        adapter = TrackAdapter(context,provider)
        findViewById<RecyclerView>(R.id.rc_list).adapter = adapter
        // Reassigning musicList after this call does not update the adapter.
        adapter?.እመእንመንንመንን(musicList)
        // Row taps are forwarded with their index and item, and nothing happens if
        // itemClickListener is null. Favourite taps do nothing.
        adapter?.setListener(object : TrackAdapter.TrackClickListener{
            override fun onItemSelected(i: Int, bean: MusicModel.Data) {
                itemClickListener?.invoke(i,bean)
            }

            override fun onFavoriteClicked(i: Int,bean: MusicModel.Data) {

            }
        })
        findViewById<AppCompatTextView>(R.id.tv_empty).setOnClickListener { onCloseClick(it) }
        // A dialog keeps one dismiss listener, so setting another elsewhere would replace this one
        // and leave the dialog subscribed to EventBus.
        this.setOnDismissListener {
            onDismiss(it)
        }
    }
    private fun onDismiss(di: DialogInterface){
        EventBus.getDefault().unregister(this)
    }

    private fun onCloseClick(view: View) {
       dismiss()
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    /**
     * 1.0f dims the background fully.
     */
    override fun getDimAmount(): Float {
        return 1.0f
    }

}
