/*
 * Shows the now-playing screen for the song held by a bound PlayService and turns taps into calls
 * on its binder. initView binds the service, and onServiceConnected stores the binder, registers
 * playerListener and fills in the title, artist, cover, mode icon and play/pause icon. After that,
 * the listener's onPlay, onPause and onProgress keep the views in step with playback. Collect
 * state is read from and written back to a serialized list through AdHelper, and changes are
 * posted as EventBus events so other subscribers can refresh. Most binder calls use
 * serviceBinder!!, so they assume the connection already exists when a click or seek arrives.
 */
package com.player.ui.songlist.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.account.dialog.AddToPlaylistDialog
import app.account.dialog.SongPickerDialog
import app.common.util.media.share.FileOpenHelper
import app.common.util.media.share.TimeFormatter
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import app.common.util.ClickHelper
import common.util.core.PreferenceStore
import common.util.core.ListJsonSerializer.stringToList
import app.common.util.StatusBarHelper
import app.common.util.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.fryghf.hjgjbn.CollectChangedEvent
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlayPauseEvent
import com.fryghf.hjgjbn.PlayQueue
import com.fryghf.hjgjbn.PlayerStateEvent
import com.welmeno.music.xgctyy.R
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import org.greenrobot.eventbus.EventBus
import java.io.File

class PlayerActivity : BaseActivity() {
    /**
     * Song the screen acts on. It is reloaded from the binder on connect and in
     * refreshCollectState, and it is read by the collect and add-to-playlist handlers.
     */
    private var currentSong: MusicModel.Data? = null
    /**
     * Whether currentSong is in the stored collect list. refreshCollectState sets it, and the
     * collect click flips it before rewriting the list, so the icon and the stored list both
     * follow this flag.
     */
    private var isCollected: Boolean = false

    /**
     * Null until onServiceConnected runs.
     */
    private var serviceBinder: PlayService.PlaybackState? = null
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast expects the IBinder delivered for PlayService to be a PlaybackState; any
            // other binder type throws ClassCastException here.
            serviceBinder = service as PlayService.PlaybackState
            // Registering before reading state means later play, pause and progress changes all
            // reach playerListener.
            serviceBinder!!.addCallback(playerListener)
            currentSong = serviceBinder!!.getCurrentSong()
            // With no current song, only the seek bar is disabled, and the name, artist, icons and
            // cover keep their layout defaults.
            if (currentSong == null) {
                findViewById<SeekBar>(R.id.seekbar).setEnabled(false)
            } else {
                refreshCollectState()
                findViewById<AppCompatTextView>(R.id.tv_name).text = currentSong?.title
                findViewById<AppCompatTextView>(R.id.tv_artist).text = currentSong?.singer
                // 4212: 列表循环, 4313: 单曲循环, 4414: 随机播放
                when (serviceBinder!!.getPlayMode()) {
                    // Any mode other than the three listed falls back to the same icon as 4212.
                    4212 -> findViewById<ImageView>(R.id.play_mode).setImageResource(2131492943)
                    4313 -> findViewById<ImageView>(R.id.play_mode).setImageResource(2131492945)
                    4414 -> findViewById<ImageView>(R.id.play_mode).setImageResource(2131492944)
                    else -> findViewById<ImageView>(R.id.play_mode).setImageResource(2131492943)
                }

                // This icon reflects the state at connect time only; later changes arrive through
                // onPause and onPlay.
                if (serviceBinder!!.isPlaying()) {
                    findViewById<ImageView>(R.id.play_or_pause).setImageResource(2131492947)
                } else {
                    findViewById<ImageView>(R.id.play_or_pause).setImageResource(2131492949)
                }

                // The cover is center-cropped, then rounded with a 50-pixel corner radius. The
                // same drawable is used while loading and when the load fails.
                val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(50))
                Glide.with(applicationContext)
                    .load(currentSong?.imgurl)
                    .placeholder(2131492936)
                    .error(2131492936)
                    .apply(options)
                    .into(findViewById<AppCompatImageView>(R.id.im_music_image))
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Android calls this when the connection is lost unexpectedly, not after
            // unbindService, so it drops the callback from the binder that was stored on connect.
            serviceBinder!!.removeCallback(playerListener)
        }
    }

    /**
     * Receives playback updates from the service between addCallback in onServiceConnected and
     * removeCallback in onDestroy or on disconnect.
     */
    private val playerListener: PlayService.PlayCallback = object : PlayService.PlayCallback {
        override fun onPause() {
            findViewById<ImageView>(R.id.play_or_pause).setImageResource(2131492949)
            // Posts PlayPauseEvent so other subscribers can update their own play state.
            EventBus.getDefault().post(PlayPauseEvent())
        }

        override fun onPlay(item: MusicModel.Data) {
            // refreshCollectState reloads currentSong from the binder, so the collect and add
            // handlers then act on the newly playing track rather than the one shown at connect
            // time.
            refreshCollectState()
            findViewById<AppCompatTextView>(R.id.tv_name).text = item.title
            findViewById<AppCompatTextView>(R.id.tv_artist).text = item.singer
            findViewById<ImageView>(R.id.play_or_pause).setImageResource(2131492947)
            val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(50))
            Glide.with(applicationContext)
                .load(item.imgurl)
                .placeholder(2131492936)
                .error(2131492936)
                .apply(options)
                .into(findViewById<AppCompatImageView>(R.id.im_music_image))
            EventBus.getDefault().post(PlayPauseEvent())
        }

        override fun onProgress(position: Long, duration: Long) {
            // The max is set before the progress so the new position is not clamped to the
            // previous track's length. Both Long values are narrowed to Int for the SeekBar.
            findViewById<SeekBar>(R.id.seekbar).max = duration.toInt()
            findViewById<AppCompatTextView>(R.id.total_time).text = TimeFormatter.format(duration)
            findViewById<AppCompatTextView>(R.id.current_time).text = TimeFormatter.format(position)
            findViewById<SeekBar>(R.id.seekbar).progress = position.toInt()
        }
    }

    override fun getLayoutId(): Int {
        return 2131427363
    }

    override fun initView() {
        StatusBarHelper.adjustTop(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setTransparent(this, true)
        findViewById<TextView>(R.id.tv_title).text = "\u6b4c\u66f2"
        // BIND_AUTO_CREATE starts the service if it is not running. Views that depend on it are
        // filled later in onServiceConnected, not here.
        bindService(Intent(this, PlayService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Reloads currentSong from the binder, then scans the deserialized collect list for an entry
     * with the same id. For example, stored ids [3, 7] with current id 7 set isCollected to true
     * and show the collected icon. If the stored string is null or empty, neither the flag nor the
     * icon is changed.
     */
    fun refreshCollectState() {
        currentSong = serviceBinder!!.getCurrentSong()
        var collectList: MutableList<MusicModel.Data> = ArrayList<MusicModel.Data>()
        val allCollect = AdHelper.getCollectList()
        if (!allCollect.isNullOrEmpty()) {
            collectList = stringToList<MusicModel.Data>(allCollect, MusicModel.Data::class.java)
            this.isCollected = false
            for (data in collectList) {
                if (currentSong?.id == data.id) {
                    isCollected = true
                }
            }
            if (isCollected) {
                findViewById<AppCompatImageView>(R.id.im_collect).setImageResource(2131492941)
            } else {
                findViewById<AppCompatImageView>(R.id.im_collect).setImageResource(2131492950)
            }
        }
    }

    fun onPlayOrPauseClick(view: View?) {
        AdHelper.withService(this) {
            // The event carries the state after the toggle (the negated isPlaying) and is posted
            // before playOrPause runs, only when there is a current song.
            serviceBinder!!.getCurrentSong()?.let { EventBus.getDefault().post(PlayerStateEvent(it, !serviceBinder!!.isPlaying())) }
            serviceBinder!!.togglePlay()
        }
    }

    // 4212: 列表循环 -> 4313: 单曲循环 -> 4414: 随机播放 -> 4212
    fun onPlayModeClick(view: View?) {
        // Each branch moves to the next mode, tells the service, shows a toast, swaps the icon and
        // saves the new mode under "play_mode". For example, from 4313 the service is set to 4414
        // and 4414 is stored. A mode outside the three changes nothing.
        when (serviceBinder!!.getPlayMode()) {
            4212 -> {
                AdHelper.withService(this) {}
                serviceBinder!!.setPlayMode(4313)
                ToastUtil.showAppToast("\u5355\u66f2\u5faa\u73af")
                findViewById<ImageView>(R.id.play_mode).setImageResource(2131492945)
                PreferenceStore.put("play_mode", 4313)
            }

            4313 -> {
                AdHelper.withService(this) {}
                serviceBinder!!.setPlayMode(4414)
                ToastUtil.showAppToast("\u968f\u673a\u64ad\u653e")
                findViewById<ImageView>(R.id.play_mode).setImageResource(2131492944)
                PreferenceStore.put("play_mode", 4414)
            }

            4414 -> {
                AdHelper.withService(this) {}
                serviceBinder!!.setPlayMode(4212)
                ToastUtil.showAppToast("\u5217\u8868\u5faa\u73af")
                findViewById<ImageView>(R.id.play_mode).setImageResource(2131492943)
                PreferenceStore.put("play_mode", 4212)
            }
        }
    }

    fun onPrevClick(view: View?) {
        // The track change reaches the screen through playerListener.onPlay, not from this call.
        AdHelper.withService(this) { serviceBinder!!.prev() }
    }

    fun onNextClick(view: View?) {
        AdHelper.withService(this) { serviceBinder!!.next() }
    }

    fun onBackClick(view: View?) {
        // Finishing leads to onDestroy, which removes the callback and unbinds.
        finish()
    }

    override fun onDestroy() {
        // The ?. covers a destroy that happens before the connection was made. The callback is
        // removed before unbinding so the service stops calling into this activity's views.
        serviceBinder?.removeCallback(playerListener)
        unbindService(serviceConnection)
        super.onDestroy()
    }

    override fun onPause() {
        // Stores "isFirst" as true every time the screen pauses.
        PreferenceStore.put("isFirst", true)
        super.onPause()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both flags are written as true each time the screen's data is initialised.
        PreferenceStore.put("isFirst1", true)
        PreferenceStore.put("isFirst2", true)
        val flPlaying = findViewById<FrameLayout>(R.id.fl_playing)
        AdHelper.adjustLayout(this, flPlaying)

        // 返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener { v -> this@PlayerActivity.onBackClick(v) })
        // 收藏
        ClickHelper.bindClick(findViewById<AppCompatImageView>(R.id.im_collect), object : ClickHelper.ClickAction {
            override fun onClick() {
                // Flips isCollected, then rebuilds the list from storage. Collecting appends
                // currentSong; uncollecting removes every entry with its id, so stored ids [3, 7]
                // with current id 7 become [3]. The result is saved, and CollectChangedEvent is
                // posted for other screens.
                AdHelper.runGuarded(this@PlayerActivity) {
                    isCollected = !isCollected
                    var collectList: MutableList<MusicModel.Data> = ArrayList<MusicModel.Data>()
                    val allCollect = AdHelper.getCollectList()
                    if (!allCollect.isNullOrEmpty()) {
                        collectList = stringToList<MusicModel.Data>(allCollect, MusicModel.Data::class.java)
                    }
                    if (isCollected) {
                        findViewById<AppCompatImageView>(R.id.im_collect).setImageResource(2131492941)
                        // When currentSong is null, nothing is appended, but the flag, icon and
                        // toast still change.
                        currentSong?.let { collectList.add(it) }
                        ToastUtil.showAppToast("\u5df2\u6536\u85cf")
                    } else {
                        findViewById<AppCompatImageView>(R.id.im_collect).setImageResource(2131492950)
                        collectList = collectList
                            .filter { s -> s.id != currentSong?.id }
                            .toMutableList()
                        ToastUtil.showAppToast("\u5df2\u53d6\u6d88\u6536\u85cf")
                    }
                    AdHelper.setCollectList(collectList)
                    EventBus.getDefault().post(CollectChangedEvent())
                }
            }
        })
        //添加
        ClickHelper.bindClick(findViewById<AppCompatImageView>(R.id.im_add), object : ClickHelper.ClickAction {
            override fun onClick() {
                AdHelper.withService(this@PlayerActivity) {
                    // Uses currentSong as last set by onServiceConnected or refreshCollectState.
                    if (currentSong != null) {
                        AddToPlaylistDialog(this@PlayerActivity, currentSong!!).show()
                    }
                }
            }
        })
        // 分享
        ClickHelper.bindClick(findViewById<AppCompatImageView>(R.id.im_share), object : ClickHelper.ClickAction {
            override fun onClick() {
                AdHelper.runGuarded(this@PlayerActivity) {
                    // Reads the song straight from the binder, not from currentSong, so it always
                    // matches what the service holds right now.
                    val item = serviceBinder!!.getCurrentSong()
                    if (item != null) {
                        val url = item.audiourl
                        // Strings beginning with "http" are opened as links; anything else is
                        // treated as a local file path.
                        if (url.startsWith("http") || url.startsWith("https")) {
                            FileOpenHelper.openUrl(this@PlayerActivity, url)
                        } else {
                            FileOpenHelper.openFile(this@PlayerActivity, File(url))
                        }
                    }
                }
            }
        })


        // 播放模式
        findViewById<ImageView>(R.id.play_mode).setOnClickListener(View.OnClickListener { v: View? -> this@PlayerActivity.onPlayModeClick(v) })


        // 上一首
        findViewById<ImageView>(R.id.play_pre).setOnClickListener(View.OnClickListener { v: View? -> this@PlayerActivity.onPrevClick(v) })


        // 播放或暂停
        findViewById<ImageView>(R.id.play_or_pause).setOnClickListener(View.OnClickListener { v: View? ->
            this@PlayerActivity.onPlayOrPauseClick(
                v
            )
        })

        // 下一首
        findViewById<ImageView>(R.id.play_next).setOnClickListener(View.OnClickListener { v: View? -> this@PlayerActivity.onNextClick(v) })

        // 播放列表
        ClickHelper.bindClick(findViewById<ImageView>(R.id.playing_list), object : ClickHelper.ClickAction {
            override fun onClick() {
                AdHelper.withService(this@PlayerActivity) {
                    // The dialog receives the binder and the service's current playing list.
                    val dialog = SongPickerDialog(this@PlayerActivity, serviceBinder!!, serviceBinder!!.getPlayingList())
                    dialog.show()
                    // On a pick, AdHelper.createPlayQueue builds a queue from the chosen item and
                    // the provider's list, and the provider plays from queue.position.
                    // PlayerStateEvent is then posted with the new current song; the !! assumes
                    // play has set one.
                    dialog.itemClickListener = { position, item ->
                        val queue: PlayQueue = AdHelper.createPlayQueue(this@PlayerActivity, item, dialog.provider!!.getPlayingList())
                        dialog.provider!!.play(queue.position, queue.mList)
                        EventBus.getDefault().post(
                            PlayerStateEvent(
                                dialog.provider!!.getCurrentSong()!!,
                                dialog.provider!!.isPlaying()
                            )
                        )
                    }
                }
            }
        })

        findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for every change, including user drags, so during a drag the label shows
                // the target time before any seek happens.
                findViewById<AppCompatTextView>(R.id.current_time).text = TimeFormatter.format(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The service seeks only once, when the drag ends, using the SeekBar's final
                // progress value.
                serviceBinder!!.seekTo(seekBar.progress)
            }
        })
    }
}
