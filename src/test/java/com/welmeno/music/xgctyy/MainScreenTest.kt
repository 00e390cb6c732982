/*
 * Checks MainActivity's bottom tabs. Each tab shows a fragment in the R.id.content container that
 * is kept and hidden rather than replaced. Recreation does not duplicate fragments. Back needs two
 * presses, and the young-mode prompt shows on the first three starts only. Switching teen mode on
 * in its screen shows in the settings tab. main() gives consent before launching, so each test
 * starts past that step.
 */
package com.welmeno.music.xgctyy

import android.view.View
import android.widget.TextView
import com.app.ui.feedback.PrivacyPolicyActivity
import com.app.ui.feedback.SettingsFragment
import com.soltenex.jkhjng.MainActivity
import com.soltenex.jkhjng.sfxfsfd.CallSettingFragment
import com.welmeno.music.songlist.HomeFragment
import com.welmeno.music.songlist.LocalMusicFragment
import com.welmeno.music.songlist.SongListFragment
import common.dialog.core.YoungModeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTestBase() {
    private fun main(): MainActivity { agree(); return launch(MainActivity::class.java) }
    /**
     * Only fragments placed in the content container count, so fragments elsewhere do not affect
     * sizes or the single() checks.
     */
    private fun MainActivity.tabs() = supportFragmentManager.fragments.filter { it.id == R.id.content }

    @Test
    fun tabsShowTheirKeptFragmentAndMarkTheSelectedTab() {
        val main = main()
        val home = main.tabs().single()
        assertTrue(home is HomeFragment)
        val tabs = listOf(R.id.ll_two to LocalMusicFragment::class.java, R.id.ll_three to SongListFragment::class.java,
            R.id.ll_four to CallSettingFragment::class.java, R.id.ll_five to SettingsFragment::class.java)
        for ((tab, type) in tabs) {
            main.tap(tab)
            // single { !it.isHidden } fails unless exactly one tab fragment is visible after each
            // tap.
            assertTrue(type.isInstance(main.tabs().single { !it.isHidden }))
        }
        main.tap(R.id.ll_one)
        // assertSame shows the first home fragment is reused, and a total of 5 means one fragment
        // per tab with no duplicates.
        assertSame(home, main.tabs().single { !it.isHidden })
        assertEquals(5, main.tabs().size)
        assertEquals(main.getColor(R.color.tab_text_selected), main.findViewById<TextView>(R.id.tv_one).currentTextColor)
        assertEquals(main.getColor(R.color.tab_text_normal), main.findViewById<TextView>(R.id.tv_five).currentTextColor)
        assertEquals(R.mipmap.ic_tab_home_selected, main.icon(R.id.iv_one))
        assertEquals(R.mipmap.ic_tab_settings_normal, main.icon(R.id.iv_five))
    }

    @Test
    fun recreatedScreenKeepsOneFragmentPerTab() {
        // After switching to the local tab and recreating, only the home fragment is in the
        // container, so the local fragment is not restored but made again on the next tap.
        val main = main().apply { tap(R.id.ll_two) }.recreated()
        assertTrue(main.tabs().single() is HomeFragment)
        main.tap(R.id.ll_two)
        assertTrue(main.tabs().single { !it.isHidden } is LocalMusicFragment)
    }

    @Test
    fun backOnceToastsBackTwiceCloses() {
        val main = main()
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun youngPromptStopsAfterThreeStarts() {
        // Each iteration launches a fresh MainActivity after clearing the latest dialog. The
        // prompt appears on starts 0, 1 and 2 and not on start 3, so the start count must persist
        // between launches.
        repeat(4) {
            ShadowDialog.reset()
            main()
            if (it < 3) assertTrue(ShadowDialog.getLatestDialog() is YoungModeDialog) else assertNull(ShadowDialog.getLatestDialog())
        }
    }

    @Test
    fun teenModeSwitchedOnShowsInSettings() {
        val main = main()
        // Confirming the young-mode prompt opens PrivacyPolicyActivity, which holds the teen-mode
        // state and switch.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        val teen = launchNext(main, PrivacyPolicyActivity::class.java)
        val state = teen.findViewById<TextView>(R.id.tv_young_state)
        assertEquals("未开启", state.text)
        teen.findViewById<View>(R.id.tv_switch).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_setting).performClick()
        assertEquals("已开启", state.text)
        // The settings tab must read the state set on the other screen.
        main.tap(R.id.ll_five)
        assertEquals("已开启", main.findViewById<TextView>(R.id.tv_young_mode_state).text)
    }
}
