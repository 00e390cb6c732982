/*
 * Compares version strings segment by segment as numbers, and the first segment that differs
 * decides.
 */
package app.common.util

/**
 * 按点分段逐段比较版本号，缺失或非数字的段按 0 处理。
 */
object VersionChecker {

    /** True only when remote is newer than current, e.g. "1.0.10" vs "1.0.9". */
    fun isUpdateAvailable(current: String, remote: String): Boolean {
        val currentParts = current.trim().split(".")
        val remoteParts = remote.trim().split(".")
        // The shorter string is padded with zeros: "1.2" against "1.2.0" compares 1,2,0 with 1,2,0
        // and returns false.
        val size = maxOf(currentParts.size, remoteParts.size)
        for (i in 0 until size) {
            val c = currentParts.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
            val r = remoteParts.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
            if (r != c) {
                return r > c
            }
        }
        return false
    }
}
