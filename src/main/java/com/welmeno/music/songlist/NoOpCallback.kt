/*
 * Singleton zero-argument function with an empty body, behaving exactly like NoOpAction.
 */
package com.welmeno.music.songlist

object NoOpCallback : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
