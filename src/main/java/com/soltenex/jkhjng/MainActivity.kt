/*
 * Hosts a five-tab main screen and a mini player bar that drives a bound PlayService. setupViews
 * registers with EventBus, shows the home tab, wires the tab and player clicks, may show the
 * young-mode dialog, then starts and binds the service. Each tab is a lazily created fragment that
 * is hidden or shown inside one transaction, and each tab layout's selected flag records which tab
 * is active. Once the service connects, playCallback keeps the cover rotation and the play icon in
 * step, and EventBus events from other screens start songs through serviceBinder. onDestroy
 * unregisters, unbinds and stops the service.
 */
package com.soltenex.jkhjng

import android.animation.ObjectAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentTransaction

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fryghf.hjgjbn.MusicChangeEvent
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlayPauseEvent
import com.fryghf.hjgjbn.PlaySongEvent
import com.fryghf.hjgjbn.PlayerStateEvent
import com.gyf.immersionbar.ImmersionBar
import com.welmeno.music.xgctyy.R
import com.umeng.analytics.MobclickAgent
import com.welmeno.music.songlist.HomeFragment
import com.welmeno.music.songlist.LocalMusicFragment
import com.welmeno.music.songlist.SongListFragment
import com.player.ui.songlist.activity.PlayService
import com.player.ui.songlist.activity.PlayerActivity
import com.app.ui.feedback.PrivacyPolicyActivity
import com.app.ui.feedback.SettingsFragment
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import com.soltenex.jkhjng.sfxfsfd.CallSettingFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import common.util.core.ListJsonSerializer
import common.util.core.PreferenceStore
import app.account.dialog.SongPickerDialog
import common.dialog.core.YoungModeDialog

/**
 * Tab state lives in the five nullable fragment fields and the selected flags of the tab layouts.
 * Player state lives in serviceBinder and rotateAnimator.
 */
class MainActivity : BaseActivity() {

    /**
     * Each fragment field stays null until its tab is first chosen. After that the same instance
     * is only hidden and shown, so a tab keeps its views while another tab is visible.
     */
    private var localMusicFragment: LocalMusicFragment? = null
    private var homeFragment: HomeFragment? = null
    private var mineFragment: SongListFragment? = null
    private var settingsFragment: SettingsFragment? = null
    private var callSettingFragment: CallSettingFragment? = null
    /**
     * Null until onServiceConnected runs. The click handlers and event subscribers below
     * dereference it with !!, so they rely on the connection having been made.
     */
    private var serviceBinder: PlayService.PlaybackState? = null
    /**
     * Built in setupPlayer. The safe calls in startRotation and stopRotation allow for it still
     * being null.
     */
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Starts at 0, so the first back press always shows the warning, because the current time is
     * far past 2000 ms.
     */
    private var lastBackPressTime = 0L

    override fun getLayoutId(): Int = 2131427361

    override fun initData() {}

    override fun setupViews(savedInstanceState: Bundle?) {
        // Balanced by the unregister in onDestroy. EventBus delivers the two onEvent subscribers
        // below on the main thread.
        EventBus.getDefault().register(this)
        // showDefaultTab dereferences homeFragment with !!, so it must exist before that call.
        if (this.homeFragment == null) {
            this.homeFragment = HomeFragment()
        }
        // Fragments restored after a configuration change are dropped, so the tabs start once, as
        // on a first start.
        if (savedInstanceState != null) {
            supportFragmentManager.beginTransaction().apply { supportFragmentManager.fragments.forEach { remove(it) } }.commitNow()
        }
        // showDefaultTab marks tab one as selected, so a later tap on tab one is ignored by the
        // guard in showTabOne.
        this.showDefaultTab()
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { view -> showTabOne(view) }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { view -> showTabTwo(view) }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { view -> showTabThree(view) }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { view -> showTabFour(view) }
        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener { view -> showTabFive(view) }
        showYoungDialog()
        // Binding completes asynchronously, so serviceBinder is still null when setupViews
        // returns.
        setupPlayer()
    }

    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        // Example: a press at t=50000 warns and stores 50000. A press at 51500 gives 1500, which
        // is not over 2000, so the activity finishes. A press at 53000 would give 3000 and warn
        // again.
        if (now - this.lastBackPressTime > 2000L) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            this.lastBackPressTime = now
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        stopRotation()
        // The service was both started and bound in setupPlayer, so it goes away only after both
        // the unbind and the stopService call.
        unbindService(this.serviceConnection)
        stopService(Intent(this, PlayService::class.java))
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent) = super.onKeyUp(keyCode, event)

    /**
     * Registered with the service in onServiceConnected. The two callbacks swap the play-state
     * icon, run or cancel the cover rotation, and post PlayPauseEvent so other EventBus
     * subscribers can refresh. Progress updates are ignored here.
     */
    val playCallback = object : PlayService.PlayCallback {
        override fun onProgress(position: Long, duration: Long) {}
        override fun onPlay(music: MusicModel.Data) {
            startRotation()
            findViewById<AppCompatImageView>(R.id.im_state).setImageResource(2131492932)
            showMusicInfo(music)
            EventBus.getDefault().post(PlayPauseEvent())
        }
        override fun onPause() {
            stopRotation()
            findViewById<AppCompatImageView>(R.id.im_state).setImageResource(2131492933)
            EventBus.getDefault().post(PlayPauseEvent())
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder is cast directly to PlayService.PlaybackState. If the service already
            // holds a song, the bar shows it at once; if it holds none, the bar keeps its current
            // content.
            serviceBinder = service as PlayService.PlaybackState
            serviceBinder!!.addCallback(playCallback)
            val current = serviceBinder!!.currentSong
            current?.let { showMusicInfo(current) }
            var playMode = PreferenceStore.getInt("play_mode")
            if (playMode <= 0) {
                // no stored mode yet, use the default one
                playMode = 4212
            }
            serviceBinder?.setPlayMode(playMode)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Removing the callback stops the service from calling back into this activity.
            serviceBinder?.removeCallback(playCallback)
        }
    }

    /**
     * The work runs as a block handed to AdHelper.withPlayback. The posted event carries the
     * negated isPlaying, which is the state expected after togglePlay below. Posted while playing,
     * it says false.
     */
    fun onPlayClick(view: View) {
        AdHelper.withPlayback(this) {
            EventBus.getDefault()
                .post(PlayerStateEvent(serviceBinder!!.currentSong!!, !serviceBinder!!.isPlaying))
            serviceBinder!!.togglePlay()
        }
    }

    fun onListClick(view: View) {
        AdHelper.withPlayback(this) {
            // The binder becomes the dialog's provider and the service's playing list its content.
            // On an item click, AdHelper.createPlayQueue turns the chosen song and the list into a
            // position and a list, which are played. The posted state is read after play, so it
            // describes the new song.
            val dialog = SongPickerDialog(this, serviceBinder!!, serviceBinder!!.getPlayingList())
            dialog.show()
            dialog.itemClickListener = { _, music ->
                val q = AdHelper.createPlayQueue(this, music, dialog.provider!!.getPlayingList())
                dialog.provider!!.play(q.position, q.mList)
                EventBus.getDefault()
                    .post(PlayerStateEvent(dialog.provider!!.currentSong!!, dialog.provider!!.isPlaying))
            }
        }
    }

    fun onMusicInfoClick(view: View) {
        startActivity<PlayerActivity>()
    }

    /**
     * Shown on at most three calls: youngCount goes from 0 to 1 to 2 to 3 across the showings, and
     * the check fails at 3. It is also skipped while youngMode is true. Confirming opens
     * PrivacyPolicyActivity.
     */
    fun showYoungDialog() {
        if (PreferenceStore.getInt("youngCount", 0) < 3 && !PreferenceStore.getBoolean("youngMode", false)) {
            YoungModeDialog(this).apply {
                setOnConfirmListener(object : YoungModeDialog.OnConfirmListener {
                    override fun onConfirm() {
                        this@MainActivity.startActivity<PrivacyPolicyActivity>()
                    }
                })
                show()
            }
            // The counter is raised right after the dialog is shown, whether or not the user
            // confirms.
            PreferenceStore.put("youngCount", PreferenceStore.getInt("youngCount", 0) + 1)
        }
    }

    /**
     * Adds the home fragment without hiding anything. This fits only an empty container, as on
     * first setup or after the restored fragments were removed.
     */
    fun showDefaultTab() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        supportFragmentManager.beginTransaction().add(R.id.content, this.homeFragment!!).commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034160))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131492973)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * The selected-flag guard makes a tap on the active tab do nothing. hideAllFragments queues a
     * hide for this tab's fragment too, and the show queued after it leaves that fragment visible
     * at commit. On the first visit, the fragment is created and added instead.
     */
    private fun showTabOne(view: View) {
        if (!findViewById<LinearLayout>(R.id.ll_one).isSelected) {
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()
            MobclickAgent.onEvent(this, "tax")
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            this.homeFragment?.let { transaction.show(it) } ?: run {
                homeFragment = HomeFragment()
                transaction.add(R.id.content, homeFragment!!)
            }
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034160))
            findViewById<ImageView>(R.id.iv_one).setImageResource(2131492973)
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            transaction.commit()
        }
    }

    /**
     * Follows the same pattern as showTabOne, for the localMusicFragment slot and its own icon and
     * analytics event.
     */
    private fun showTabTwo(view: View) {
        if (!findViewById<LinearLayout>(R.id.ll_two).isSelected) {
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()
            MobclickAgent.onEvent(this, "home")
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            this.localMusicFragment?.let { transaction.show(it) } ?: run {
                localMusicFragment = LocalMusicFragment()
                transaction.add(R.id.content, localMusicFragment!!)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034160))
            findViewById<ImageView>(R.id.iv_two).setImageResource(2131492979)
            findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            transaction.commit()
        }
    }

    /**
     * Follows the same pattern as showTabOne, for the mineFragment slot.
     */
    private fun showTabThree(view: View) {
        if (!findViewById<LinearLayout>(R.id.ll_three).isSelected) {
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()
            MobclickAgent.onEvent(this, "mine")
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            this.mineFragment?.let { transaction.show(it) } ?: run {
                mineFragment = SongListFragment()
                transaction.add(R.id.content, mineFragment!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034160))
            findViewById<ImageView>(R.id.iv_three).setImageResource(2131492981)
            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            transaction.commit()
        }
    }

    /**
     * Follows the same pattern as showTabOne, for the callSettingFragment slot.
     */
    private fun showTabFour(view: View) {
        if (!findViewById<LinearLayout>(R.id.ll_four).isSelected) {
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()
            MobclickAgent.onEvent(this, "mine")
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            this.callSettingFragment?.let { transaction.show(it) } ?: run {
                callSettingFragment = CallSettingFragment()
                transaction.add(R.id.content, callSettingFragment!!)
            }
            findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131034160))
            findViewById<ImageView>(R.id.iv_four).setImageResource(2131492975)
            findViewById<LinearLayout>(R.id.ll_four).isSelected = true
            transaction.commit()
        }
    }

    /**
     * Follows the same pattern as showTabOne, for the settingsFragment slot.
     */
    private fun showTabFive(view: View) {
        if (!findViewById<LinearLayout>(R.id.ll_five).isSelected) {
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            resetTabs()
            MobclickAgent.onEvent(this, "mine")
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            this.settingsFragment?.let { transaction.show(it) } ?: run {
                settingsFragment = SettingsFragment()
                transaction.add(R.id.content, settingsFragment!!)
            }
            findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(2131034160))
            findViewById<ImageView>(R.id.iv_five).setImageResource(2131492977)
            findViewById<LinearLayout>(R.id.ll_five).isSelected = true
            transaction.commit()
        }
    }

    /**
     * Gives every tab the unselected color and icon and clears every selected flag, so the guard
     * in each showTab method lets any tab be chosen next. The caller then highlights its own tab.
     */
    fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034172))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034172))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034172))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131034172))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(2131034172))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131492972)
        findViewById<ImageView>(R.id.iv_two).setImageResource(2131492978)
        findViewById<ImageView>(R.id.iv_three).setImageResource(2131492980)
        findViewById<ImageView>(R.id.iv_four).setImageResource(2131492974)
        findViewById<ImageView>(R.id.iv_five).setImageResource(2131492976)
    }

    /**
     * Queues a hide for each fragment created so far. Nothing is committed here; the caller
     * commits the transaction.
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
        homeFragment?.let { transaction.hide(it) }
        localMusicFragment?.let { transaction.hide(it) }
        mineFragment?.let { transaction.hide(it) }
        callSettingFragment?.let { transaction.hide(it) }
        settingsFragment?.let { transaction.hide(it) }
    }

    fun setupPlayer() {
        // Makes one full turn every 10000 ms and repeats without end, since -1 is
        // ValueAnimator.INFINITE. cancel in stopRotation leaves the cover at its current angle,
        // and start begins again from 0 degrees.
        this.rotateAnimator = ObjectAnimator.ofFloat(
            findViewById<AppCompatImageView>(R.id.im_music_image),
            "rotation",
            0.0f, 360.0f
        ).apply {
            duration = 10000L
            repeatCount = -1
        }
        findViewById<RelativeLayout>(R.id.rl_music_info).setOnClickListener { onMusicInfoClick(it) }
        findViewById<AppCompatImageView>(R.id.im_state).setOnClickListener { onPlayClick(it) }
        findViewById<AppCompatImageView>(R.id.im_list).setOnClickListener { onListClick(it) }
        val serviceIntent = Intent(this, PlayService::class.java)
        startService(serviceIntent)
        // BIND_AUTO_CREATE creates the service if needed. serviceConnection receives the binder
        // later on the main thread.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * CircleCrop makes the cover round, and the same placeholder resource is shown while loading
     * and on failure. Loading through applicationContext ties the Glide request to the application
     * rather than to this activity.
     */
    fun showMusicInfo(music: MusicModel.Data) {
        findViewById<AppCompatTextView>(R.id.tv_music_name).text = music.title
        findViewById<AppCompatTextView>(R.id.tv_music_band).text = music.singer
        val requestOptions = RequestOptions().transform(CircleCrop())
        Glide.with(applicationContext)
            .load(music.imgurl)
            .placeholder(2131492935)
            .error(2131492935)
            .apply(requestOptions)
            .into(findViewById<AppCompatImageView>(R.id.im_music_image))
    }

    private fun startRotation() {
        rotateAnimator?.start()
    }

    private fun stopRotation() {
        rotateAnimator?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: PlaySongEvent) {
        // Brings the bar back in case a MusicChangeEvent with no stored song hid it.
        if (findViewById<RelativeLayout>(R.id.rl_music_info).visibility == View.GONE) {
            findViewById<RelativeLayout>(R.id.rl_music_info).visibility = View.VISIBLE
        }
        // When isStop is true, the current song is toggled. Otherwise a queue is built from
        // info.current and info.musicNewList and played from the computed position.
        if (!info.isStop) {
            val q = AdHelper.createPlayQueue(this, info.current, info.musicNewList)
            serviceBinder!!.play(q.position, q.mList)
        } else {
            serviceBinder!!.togglePlay()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: MusicChangeEvent) {
        // Reads the last song, stored as JSON under "currentMusic". A null or empty value hides
        // the bar instead.
        val currentJson = PreferenceStore.getString("currentMusic")
        if (currentJson != null && currentJson.isNotEmpty()) {
            // The stored JSON must parse to a MusicModel.Data.
            val currentMusic = com.google.gson.Gson().fromJson(currentJson, MusicModel.Data::class.java)
            // Prints the raw JSON to standard output.
            println("对象bean$currentJson")
            val q = AdHelper.createPlayQueue(this, currentMusic, info.mList)
            // Uses playAt, not play, with the position and list from AdHelper.createPlayQueue,
            // then shows the bar with the restored song.
            serviceBinder!!.playAt(q.position, q.mList)
            findViewById<RelativeLayout>(R.id.rl_music_info).visibility = View.VISIBLE
            showMusicInfo(currentMusic)
        } else {
            findViewById<RelativeLayout>(R.id.rl_music_info).visibility = View.GONE
        }
    }
}
