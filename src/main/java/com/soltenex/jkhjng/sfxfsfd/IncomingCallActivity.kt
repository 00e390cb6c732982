/*
 * Shows a simulated incoming call screen whose caller name, number, image style, vibration and
 * ring sound all come from the starting intent's extras. initData fills the views and starts the
 * vibration and ring when their flags are true, and both call buttons just finish the activity.
 * The vibrator and media player are kept as fields so that onDestroy can stop and release whatever
 * initData started.
 */
package com.soltenex.jkhjng.sfxfsfd

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welmeno.music.xgctyy.R
import com.soltenex.jkhjng.hkbjvv.BaseActivity
import java.io.IOException

/**
 * 模拟来电页面
 */
class IncomingCallActivity : BaseActivity() {
    private var vibrator: Vibrator? = null
    private var mediaPlayer: MediaPlayer? = null
    override fun getLayoutId(): Int {
        return 2131427364
    }

    override fun initData(bundle: Bundle?) {
        (findViewById<View>(R.id.tv_people) as TextView).text = intent.getStringExtra("people")
        (findViewById<View>(R.id.tv_number) as TextView).text = intent.getStringExtra("number")
        // Both flags default to false, so a launch without them stays silent and still.
        if (intent.getBooleanExtra("vibration", false)) {
            vibrate()
        }
        if (intent.getBooleanExtra("voice", false)) {
            playRing()
        }
        // Only styles 1 to 4 swap the image; the default 0 or any other value keeps whatever the
        // layout shows.
        when (intent.getIntExtra("style", 0)) {
            1 -> (findViewById<View>(R.id.iv_style) as ImageView).setImageResource(2131492918)
            2 -> (findViewById<View>(R.id.iv_style) as ImageView).setImageResource(2131492919)
            3 -> (findViewById<View>(R.id.iv_style) as ImageView).setImageResource(2131492920)
            4 -> (findViewById<View>(R.id.iv_style) as ImageView).setImageResource(2131492921)
        }
        (findViewById<View>(R.id.ll_call_refuse) as LinearLayout).setOnClickListener { v: View -> onRefuseClick(v) }
        (findViewById<View>(R.id.ll_call_accept) as LinearLayout).setOnClickListener { v: View -> onAcceptClick(v) }
    }

    fun onRefuseClick(view: View?) {
        finish()
    }

    fun onAcceptClick(view: View?) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The vibration must be cancelled here because vibrate repeats its pattern until cancel is
        // called.
        if (vibrator != null) {
            vibrator!!.cancel()
            vibrator = null
        }
        // The player is paused when it is still playing, and released whether or not the ring
        // has finished.
        if (isPlaying()) {
            pausePlayer()
        }
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun vibrate() {
        if (vibrator == null) {
            vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
        }
        if (vibrator!!.hasVibrator()) {
            // The pattern waits 100 ms, vibrates 200 ms, pauses 100 ms and vibrates 200 ms; a
            // repeat index of 0 loops it from the start.
            vibrator?.vibrate(longArrayOf(100, 200, 100, 200), 0)
        }
    }
    fun isPlaying():Boolean{
        // Copying the field to a local lets the null check and the isPlaying call see the same
        // player.
        val player = mediaPlayer
        return player!=null&&player.isPlaying()
    }
    fun pausePlayer(){
        if (!isPlaying()){
            return;
        }
        mediaPlayer?.pause()
    }
    fun playRing(){
        // No looping is set, so the ring plays once, and prepare runs synchronously before start.
        try {
            val afd = assets.openFd("ring.aac")
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            mediaPlayer?.prepare()
            mediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun initListener() {}
}
