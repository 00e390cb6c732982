/*
 * Negative input gives 00:00; 125000 ms gives 02:05, and 3725000 ms gives 62:05.
 */
package app.common.util.media.share

import java.util.Locale

/**
 * 播放进度时间格式化，输出 mm:ss，分钟不按小时进位（一小时为 60:00）。
 */
object TimeFormatter {

    fun format(millis: Long): String {
        if (millis < 0) {
            return "00:00"
        }
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
