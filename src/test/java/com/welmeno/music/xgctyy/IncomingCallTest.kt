/*
 * Drives the tab that ll_four opens on MainActivity. The time and style pickers send their choice
 * back as an activity result that the tab shows. A scheduled call opens IncomingCallActivity after
 * its delay with a cleaned caller and number, and blank input is refused with a toast. Each picker
 * is built from the intent MainActivity asked for, and back() hands its result to MainActivity by
 * hand.
 */
package com.welmeno.music.xgctyy

import android.app.Activity
import android.os.Vibrator
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.soltenex.jkhjng.MainActivity
import com.soltenex.jkhjng.sfxfsfd.IncomingCallActivity
import com.soltenex.jkhjng.sfxfsfd.StyleSelectActivity
import com.soltenex.jkhjng.sfxfsfd.TimeSelectActivity
import com.welmeno.music.xgctyy.PlaylistTest.Companion.row
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.time.Duration

class IncomingCallTest : AppTestBase() {
    private lateinit var main: MainActivity
    /**
     * agree() runs first, so the stored consent and key exist before MainActivity launches.
     */
    private fun tab() { agree(); main = launch(MainActivity::class.java); tap(R.id.ll_four) }
    private fun tap(id: Int) = main.tap(id)
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    /**
     * Gives the resource id the ImageView's drawable was created from, so images are compared by
     * resource.
     */
    private fun res(v: View, id: Int) = shadowOf(v.findViewById<ImageView>(id).drawable).createdFromResId
    /**
     * Delivers the picker's result code and intent to MainActivity as the result for the picker's
     * own intent, then runs the looper so the tab updates.
     */
    private fun back(a: Activity) = shadowOf(main).receiveResult(a.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent).also { idle() }
    /**
     * Opens the row's dialog, appends the text one character at a time into et_name, and confirms
     * with tv_sure. In the second test, 小 明 ends up as 小明, and the twelve digits of 139 1234 56789
     * end up as the eleven digits 13912345678.
     */
    private fun enter(id: Int, typed: String) = tap(id).let { getLatestDialog() }.run {
        typed.forEach { findViewById<EditText>(R.id.et_name).append("$it") }
        findViewById<View>(R.id.tv_sure).performClick(); idle()
    }

    @Test
    fun pickersShowTheirChoiceOnTheTab() {
        tab()
        tap(R.id.rl_select_time)
        val time = launchNext(main, TimeSelectActivity::class.java)
        val rows = time.findViewById<RecyclerView>(R.id.rcv_time_item)
        // The first row starts out selected.
        assertEquals(R.mipmap.ic_time_selected, res(row(rows, 0), R.id.iv_time))
        // The fifth row should come back to the tab as "40s后".
        row(rows, 4).performClick()
        back(time)
        assertEquals("40s后", text(R.id.tv_time))
        tap(R.id.rl_select_style)
        val style = launchNext(main, StyleSelectActivity::class.java)
        val grid = style.findViewById<RecyclerView>(R.id.rcv_style)
        row(grid, 2).performClick(); idle()
        // View.INVISIBLE is 4 and VISIBLE is 0, so only the third preview shows its check.
        assertEquals(listOf(4, 4, 0, 4), (0..3).map { row(grid, it).findViewById<View>(R.id.iv_style_check).visibility })
        assertEquals(R.mipmap.ic_style_preview_3, res(row(grid, 2), R.id.iv_style_image))
        style.findViewById<View>(R.id.tv_save).performClick()
        back(style)
        assertEquals("来电样式3", text(R.id.tv_style))
        tap(R.id.rl_select_style)
        // Saving again without a new pick must leave the tab on style 3.
        launchNext(main, StyleSelectActivity::class.java).apply { findViewById<View>(R.id.tv_save).performClick() }.let { back(it) }
        assertEquals("来电样式3", text(R.id.tv_style))
    }

    @Test
    fun callOpensAfterTheDelayWithCallerNumberAndStyle() {
        tab()
        enter(R.id.rl_select_people, "小 明")
        enter(R.id.rl_select_number, "139 1234 56789")
        tap(R.id.tv_ml_click)
        // At 4900 ms nothing has started yet; the further 100 ms reaches 5000 ms, and the call
        // activity has then been requested.
        shadowOf(main.mainLooper).idleFor(Duration.ofMillis(4900))
        assertNull(shadowOf(main.application).peekNextStartedActivity())
        shadowOf(main.mainLooper).idleFor(Duration.ofMillis(100))
        val call = launchNext(main, IncomingCallActivity::class.java)
        assertEquals("小明", call.findViewById<TextView>(R.id.tv_people).text)
        assertEquals("13912345678", call.findViewById<TextView>(R.id.tv_number).text)
        // The test never changed the style, so the image for style 1 is expected.
        assertEquals(R.mipmap.ic_call_style_1, res(call.window.decorView, R.id.iv_style))
        // The call must be playing sound and vibrating, and a tap on ll_call_refuse must finish
        // it.
        assertTrue(call.isPlaying())
        assertTrue(shadowOf(call.getSystemService(Vibrator::class.java)).isVibrating)
        call.findViewById<View>(R.id.ll_call_refuse).performClick()
        assertTrue(call.isFinishing)
    }

    @Test
    fun blankCallerOrNumberIsRefused() {
        tab()
        // A single space counts as blank: a toast appears and the tab keeps its default caller,
        // 妈妈.
        enter(R.id.rl_select_people, " ")
        assertEquals("请输入来电人!", getTextOfLatestToast())
        assertEquals("妈妈", text(R.id.tv_people))
        // An empty number is refused the same way, and the default 13800000000 stays.
        enter(R.id.rl_select_number, "")
        assertEquals("请输入来电号码!", getTextOfLatestToast())
        assertEquals("13800000000", text(R.id.tv_number))
    }
}
