/*
 * Singleton zero-argument function that does nothing when invoked, a placeholder callback.
 */
package com.welmeno.music.songlist

object NoOpAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
