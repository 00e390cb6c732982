/*
 * Runs Robolectric checks on custom widget behaviour: a button's corner radius taken from its
 * height, a view forced to be square, and the fallback text of a message dialog. Each test
 * launches a host activity, drives it directly, and then reads measured sizes, drawables or view
 * text.
 */
package com.welmeno.music.xgctyy

import android.graphics.drawable.GradientDrawable
import android.view.View.MeasureSpec
import android.widget.TextView
import com.app.ui.feedback.FeedbackActivity
import com.custom.views.layout.DelegateTextView
import com.soltenex.jkhjng.EmptyFragment
import com.soltenex.jkhjng.MessageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class WidgetsTest : AppTestBase() {
    @Test
    fun halfHeightButtonGetsHalfItsHeightAsRadius() {
        agree()
        val button = launch(FeedbackActivity::class.java).findViewById<TextView>(R.id.tv_commit)
        assertTrue(button.height > 0)
        // A button 96 px high should get a radius of 48. The height check above stops a
        // zero-height button from passing, since 0 / 2 would also match.
        assertEquals(button.height / 2f, (button.background as GradientDrawable).cornerRadius)
    }

    @Test
    fun squareViewMeasuresSquare() {
        // The attribute set is built in code, so vd_forceSquare is on without inflating any layout
        // XML.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.vd_forceSquare, "true").build()
        val view = DelegateTextView(launch(EmptyFragment::class.java), attrs)
        fun measure() = view.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY))
        measure(); view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // The square applies from the second pass on, once a first layout gave the view its size.
        view.requestLayout(); measure()
        // Both sides are 120 even though the height spec was exactly 80, which shows the square
        // takes its side from the width.
        assertEquals(120, view.measuredWidth)
        assertEquals(120, view.measuredHeight)
    }

    @Test
    fun messageDialogShowsFallbackWithoutMessage() {
        val host = launch(EmptyFragment::class.java)
        // The dialog is shown with no message set, so its text view should show
        // R.string.message_fallback.
        MessageDialogFragment().show(host.supportFragmentManager, "m")
        // show only schedules a fragment transaction, so the view exists only after pending work
        // runs.
        idle()
        val fragment = host.supportFragmentManager.findFragmentByTag("m") as MessageDialogFragment
        assertEquals(host.getString(R.string.message_fallback), fragment.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
    }
}
