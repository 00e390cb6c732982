/*
 * Runs a bound background player that keeps an in-memory playlist and a current track and drives
 * one MediaPlayer through them. Clients bind and get the PlaybackState binder, whose methods
 * forward to the service's play, pause, seek, next, previous and mode methods; every start goes
 * through startPlayback, which requests audio focus and then calls playItem. The needsPrepare flag
 * decides whether playItem reloads the source or just resumes: track changes set it, and
 * pausePlayback clears it. Registered PlayCallback listeners hear play, pause and once-a-second
 * progress. Completion and focus changes feed back into the same start, pause and next paths.
 */
package com.player.ui.songlist.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.fryghf.hjgjbn.MusicModel.Data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import common.music.base.playback.stats.PlaybackStats;
import common.util.core.PreferenceStore;
import common.util.core.ListJsonSerializer;

/**
 * 使用MediaPlayer 实现音乐播放的服务类，
 */
public class PlayService extends Service {
    /**
     * Created in onCreate and released in onDestroy. After release it must not be used again.
     */
    public MediaPlayer player;
    /**
     * List owned by the service. The replace methods clear it and copy the caller's elements in,
     * and getPlaylist hands out this same live list.
     */
    public List<Data> playlist;
    /**
     * The track that start, next and previous act on. In sequential mode its position is found
     * with indexOf, so it is expected to be an element of playlist.
     */
    public Data currentItem;
    public AudioManager audioManager;
    public PlaybackState binder;
    /**
     * True when the next start must reset the player and load currentItem's source. It is false
     * only after a pause, so resuming continues from the paused position.
     */
    public boolean needsPrepare;
    /**
     * Set only by a transient focus loss, so that a later focus gain resumes playback. A permanent
     * loss clears it.
     */
    public boolean pausedByFocus;
    public List<PlayCallback> listeners;
    /**
     * The starting mode matches neither named constant below, so next, previous and completion use
     * sequential order.
     */
    public int playMode = 4212;

    // play modes
    private static final int MUSIC_PLAY_MODE_SINGLECYCLE = 4313;
    private static final int MUSIC_PLAY_MODE_RANDOM = 4414;

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder, which is created in onCreate.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPlaylist();
        listeners = new ArrayList<PlayCallback>();
        player = new MediaPlayer();
        player.setOnCompletionListener(completionListener);
        binder = new PlaybackState();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        playlist.clear();
        listeners.clear();
        // Ends the self-rescheduling progress loop, which otherwise keeps posting every second.
        progressHandler.removeMessages(MSG_PROGRESS);
        // Gives back the focus requested in startPlayback.
        audioManager.abandonAudioFocus(focusListener);
    }

    public class PlaybackState extends Binder {

        public void addCallback(PlayCallback listener) {
            listeners.add(listener);
        }

        public void removeCallback(PlayCallback listener) {
            listeners.remove(listener);
        }


        /**
         * Pausing clears needsPrepare, so a toggle after a pause resumes the same track instead of
         * reloading it.
         */
        public void togglePlay() {
            if (player.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }

        public boolean isPlaying() {
            return isPlayerPlaying();
        }


        /**
         * Only stores the list and selects the track. Nothing plays until a later start, which
         * then prepares that track.
         */
        public void playAt(int position, List<Data> newPlaylist) {
            setPlaylistAndPlay(position, newPlaylist);
        }

        public void seekTo(int position) {
            PlayService.this.seekTo(position);
        }

        /**
         * Unlike playAt, this starts playback at once.
         */
        public void play(int position, List<Data> newPlaylist) {
            PlayService.this.replacePlaylist(position, newPlaylist);
        }

        public void next() {
            PlayService.this.playNext();
        }

        public void prev() {
            PlayService.this.playPrevious();
        }

        public Data getCurrentSong() {
            return PlayService.this.getCurrentItem();
        }

        public List<Data> getPlayingList() {
            return PlayService.this.getPlaylist();
        }

        public int getPlayMode() {
            return PlayService.this.getPlayMode();
        }

        public void setPlayMode(int mode) {
            PlayService.this.setPlayMode(mode);
        }
    }

    public final boolean isPlayerPlaying() {
        return player.isPlaying();
    }

    /**
     * position must be a valid index into newPlaylist. newPlaylist should not be the list returned
     * by getPlaylist, because clearing first would empty it before the copy.
     */
    public final void setPlaylistAndPlay(int position, List<Data> newPlaylist) {
        playlist.clear();
        playlist.addAll(newPlaylist);
        currentItem = playlist.get(position);
        needsPrepare = true;
        // Persists the selected track as JSON under currentMusic. playItem writes the same key
        // whenever a track starts.
        PreferenceStore.put("currentMusic", ListJsonSerializer.toJson(currentItem));
    }

    public final void startPlayback() {
        // Focus is requested on every start, and the returned value is not used before playback
        // begins.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Falls back to the first track when nothing is selected. With an empty list, currentItem
        // stays null and playItem returns without doing anything.
        if (currentItem == null && playlist.size() > 0) {
            currentItem = playlist.get(0);
            needsPrepare = true;
        }
        playItem(currentItem, needsPrepare);
    }

    /**
     * Returns false when the source cannot be opened or prepared, so the player is not started.
     */
    public final boolean prepareSource(Data data) {
        try {
            // reset returns the player to idle so a new source can be set, whatever was loaded
            // before.
            player.reset();
            player.setDataSource(this, Uri.parse(data.getAudiourl()));
            // Prepares synchronously, blocking the calling thread until the source is ready.
            player.prepare();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final void pausePlayback() {
        player.pause();
        for (PlayCallback listener : listeners) {
            listener.onPause();
        }
        // Clearing the flag makes the next startPlayback resume from the paused position rather
        // than reload the source.
        needsPrepare = false;
    }

    public final void seekTo(int position) {
        // Position is in milliseconds, the same unit as the progress values sent to listeners.
        player.seekTo(position);
    }

    /**
     * Replaces the current playback playlist and starts playing at the given index.
     *
     */
    public final void replacePlaylist(int startingIndex, List<Data> newPlaylist) {
        playlist.clear();
        playlist.addAll(newPlaylist);
        currentItem = playlist.get(startingIndex);
        needsPrepare = true;
        startPlayback();
    }

    public final Data getCurrentItem() {
        return currentItem;
    }

    /**
     * Starts the player on the given track, preparing its source first when needed, and notifies
     * the listeners.
     */
    public final void playItem(Data item, boolean needsPrepare) {
        // A null track is ignored, which covers startPlayback on an empty playlist.
        if (item == null) return;

        Log.d("XGCTYYSDR", "playMusicItem: 当前的音乐" + currentItem.getTitle());
        PreferenceStore.put("currentMusic", ListJsonSerializer.toJson(item));
        // If preparing fails, the method stops here: the player is not started and no listener is
        // told.
        if (needsPrepare && !prepareSource(item)) {
            return;
        }
        player.start();
        for (PlayCallback listener : listeners) {
            listener.onPlay(item);
        }

        // Set back to true after starting, so the next start reloads the track unless a pause in
        // between clears the flag and lets it simply resume.
        this.needsPrepare = true;
        // Removing pending ticks first keeps a single progress loop running, even when playItem is
        // called many times.
        progressHandler.removeMessages(MSG_PROGRESS);
        progressHandler.sendEmptyMessage(MSG_PROGRESS);
    }


    /**
     * Plays the next track (a random one in random mode), looping around to the start of the
     * playlist.
     */
    public final void playNext() {

        Log.d("XGCTYYSDR", "playNextInner: 当前播放类型" + playMode);
        // Random mode picks any index, possibly the current track again. An empty playlist makes
        // nextInt throw IllegalArgumentException.
        if (playMode == MUSIC_PLAY_MODE_RANDOM) {
            int randomIndex = new Random().nextInt(playlist.size());
            currentItem = playlist.get(randomIndex);
        } else {
            int index = playlist.indexOf(currentItem);
            Log.d("XGCTYYSDR", "当前位置----" + index);
            // Wraps to the first track after the last: with 3 tracks, index 2 goes to 0. A current
            // track not in the list gives index -1, which also leads to index 0.
            if (index < playlist.size() - 1) {
                currentItem = playlist.get(index + 1);
            } else {
                currentItem = playlist.get(0);
            }
        }
        needsPrepare = true;
        startPlayback();
    }

    /**
     * Plays the previous track (a random one in random mode), looping around to the end of the
     * playlist.
     */
    public final void playPrevious() {
        if (playMode == MUSIC_PLAY_MODE_RANDOM) {
            int randomIndex = new Random().nextInt(playlist.size());
            currentItem = playlist.get(randomIndex);
        } else {
            int index = playlist.indexOf(currentItem);
            // Index 2 moves to 1, and index 0 wraps to the last track. An index of -1 matches
            // neither branch, so the current track is reloaded.
            if ((index - 1) >= 0) {
                currentItem = playlist.get(index - 1);
            } else if (index == 0) {
                currentItem = playlist.get(playlist.size() - 1);
            }
        }
        needsPrepare = true;
        startPlayback();
    }

    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Counts every finished track, including repeats in single-cycle mode.
            PlaybackStats.playCount += 1;

            // Single-cycle mode reloads and replays the same track. Every other mode advances as
            // playNext does.
            if (playMode == MUSIC_PLAY_MODE_SINGLECYCLE) {
                needsPrepare = true;
                startPlayback();
            } else {
                playNext();
            }
        }
    };

    public final void initPlaylist() {
        playlist = new ArrayList<Data>();
        if (playlist.size() > 0) {
            currentItem = playlist.get(0);
            needsPrepare = true;
        }
    }

    public List<Data> getPlaylist() {
        return playlist;
    }

    public final int getPlayMode() {
        return this.playMode;
    }

    public final void setPlayMode(int mode) {
        this.playMode = mode;
    }

    public interface PlayCallback {
        void onPlay(Data item);

        void onPause();

        void onProgress(long progress, long max);
    }

    /**
     * Message code for the progress tick, used both to post and to cancel ticks.
     */
    private static final int MSG_PROGRESS = 0x42;

    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                // Sends position and duration in milliseconds. Ticks continue while paused, so
                // listeners keep getting the paused position.
                long progress = player.getCurrentPosition();
                long max = player.getDuration();
                for (PlayCallback listener : listeners) {
                    listener.onProgress(progress, max);
                }
                // Reschedules itself every second until onDestroy removes the pending message.
                sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
            }
        }
    };

    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resumes only if the pause came from a transient loss and playback has not
                    // already been restarted.
                    if (!player.isPlaying() && pausedByFocus) {
                        pausedByFocus = false;
                        startPlayback();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player.isPlaying()) {
                        // A permanent loss clears the flag, so a later gain does not restart
                        // playback.
                        pausedByFocus = false;
                        pausePlayback();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player.isPlaying()) {
                        pausedByFocus = true;
                        pausePlayback();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Paused as well, resumed when focus comes back
                    if (player.isPlaying()) {
                        pausedByFocus = true;
                        pausePlayback();
                    }
                    break;
            }
        }
    };

}
