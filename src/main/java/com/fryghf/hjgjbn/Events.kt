package com.fryghf.hjgjbn

/** Asks MainActivity to play current with musicNewList as the queue, or to toggle it when isStop. */
class PlaySongEvent(val current: MusicModel.Data, val isStop: Boolean, val musicNewList: List<MusicModel.Data>)

/** Tells the open lists which song plays. */
class PlayerStateEvent(val current: MusicModel.Data, val isPlaying: Boolean)

/**
 * PlayPauseEvent and CollectChangedEvent carry no data. Their type alone is the signal.
 */
class PlayPauseEvent

class CollectChangedEvent

class MusicChangeEvent(val mList: List<MusicModel.Data>)
