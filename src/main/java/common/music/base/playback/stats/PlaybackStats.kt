package common.music.base.playback.stats

object PlaybackStats {
    /** Songs played to their end. */
    @JvmField
    var playCount = 0
}
