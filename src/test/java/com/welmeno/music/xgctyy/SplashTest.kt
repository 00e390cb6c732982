/*
 * Drives the splash screen through its first-start consent dialog and its timed hand-off, then
 * checks what ends up in PreferenceStore. Dialog buttons are pressed through tap, and delays are
 * stepped by idling the main looper in virtual time. Replies from StubServer arrive on other
 * threads, so the tests poll or sleep before reading those values. StubServer's state is shared by
 * every test in the process, so a test that changes it must restore it.
 */
package com.welmeno.music.xgctyy

import android.widget.TextView
import com.soltenex.jkhjng.MainActivity
import com.welmeno.music.xgctyy.ui.splash.SplashActivity
import common.util.core.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration

class SplashTest : AppTestBase() {
    /**
     * Clicks the view with this id in the most recently shown dialog. If no dialog was shown,
     * getLatestDialog gives null and the call throws.
     */
    private fun tap(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).performClick()

    @Test
    fun agreeOpensMainAfterThreeSecondsWithKeysAndAddresses() {
        val splash = launch(SplashActivity::class.java)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        tap(R.id.tv_agree)
        assertTrue(PreferenceStore.isAgreed())
        assertTrue(PreferenceStore.getString("callshow_key").isNotEmpty())
        assertTrue(PreferenceStore.getString("ak").isNotEmpty())
        // The agreement addresses come back from a request to the stub server, so the test polls
        // for them instead of reading them right after the tap.
        waitFor("agreement addresses") { PreferenceStore.getString("detailed_list_agreement").isNotEmpty() }
        // Only the ending is checked because StubServer builds each address from the request's
        // Host header.
        assertTrue(PreferenceStore.getString("privacy_agreement").endsWith("/app/agreement/privacy.html"))
        assertTrue(PreferenceStore.getString("user_agreement").endsWith("/app/agreement/user.html"))
        assertTrue(PreferenceStore.getString("sdk_list_agreement").endsWith("/app/agreement/sdk.html"))

        // Stepping 2900 ms and then 200 ms more brackets the hand-off: the splash must still be
        // open at 2.9 s and must be finishing by 3.1 s.
        shadowOf(splash.mainLooper).idleFor(Duration.ofMillis(2900))
        assertFalse(splash.isFinishing)
        shadowOf(splash.mainLooper).idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)
        launchNext(splash, MainActivity::class.java)
    }

    @Test
    fun rejectFinishesAndStoresNothing() {
        val splash = launch(SplashActivity::class.java)
        tap(R.id.tv_reject)
        assertTrue(splash.isFinishing)
        assertFalse(PreferenceStore.isAgreed())
        assertEquals("", PreferenceStore.getString("ak"))
    }

    @Test
    fun laterStartSkipsTheDialog() {
        // With consent already stored, the splash builds no dialog, so the latest dialog stays
        // null.
        agree()
        val splash = launch(SplashActivity::class.java)
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(splash.mainLooper).idleFor(Duration.ofSeconds(3))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun failingProtocolCallKeepsStoredAddresses() {
        StubServer.failProtocols = true
        Thread.sleep(300) // lets a request left by an earlier test's splash finish first
        agree()
        // An old address is stored after agreeing so that the test has a value that should survive
        // the failed request.
        PreferenceStore.put("privacy_agreement", "http://old/privacy")
        try {
            launch(SplashActivity::class.java)
            // The pause gives the failing protocol request time to return before the stored values
            // are checked.
            Thread.sleep(500)
            idle()
            assertEquals("http://old/privacy", PreferenceStore.getString("privacy_agreement"))
            // No address was ever stored for user_agreement, so an empty value shows that the
            // failed reply wrote nothing.
            assertEquals("", PreferenceStore.getString("user_agreement"))
        } finally {
            // The flag lives in process-wide shared state, and only a fresh server start clears
            // it, so leaving it on would make the protocol calls in later tests fail.
            StubServer.failProtocols = false
        }
    }
}
