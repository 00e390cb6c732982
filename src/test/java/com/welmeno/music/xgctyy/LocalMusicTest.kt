/*
 * Drives the local-music tab of MainActivity under Robolectric. Audio rows come from a fake
 * provider registered under the "media" authority, so the screen's media query reads MatrixCursor
 * rows instead of a device database. localTab registers that provider before the activity
 * launches, so each test calls it before touching the tab. answer walks the permission dialog and
 * feeds a result code back through onRequestPermissionsResult. The Rx plugin hooks set by one test
 * are reset after every test.
 */
package com.welmeno.music.xgctyy

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.util.requestPermissions
import app.account.util.storagePermissions
import com.soltenex.jkhjng.MainActivity
import com.ui.adapter.ActivitySongAdapter
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog

class LocalMusicTest : AppTestBase() {
    private lateinit var main: MainActivity
    private fun list() = main.findViewById<RecyclerView>(R.id.rv_local_music)
    /**
     * Marks every entry of storagePermissions as granted on the application's shadow, so later
     * permission checks see them; the result passed to onRequestPermissionsResult in answer is a
     * separate step.
     */
    private fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storagePermissions)

    /** Serves two audio rows as MediaStore does (or what rows gives), then opens the local tab. */
    private fun localTab(rows: (Array<String>?) -> Cursor = { p ->
        MatrixCursor(p).apply { addRow(arrayOf<Any>(7, "Local A", "A", "/a.mp3")); addRow(arrayOf<Any>(8, "Local B", "B", "/b.mp3")) }
    }) {
        // The provider answers every query with rows(p), whatever the URI, selection or sort
        // order; insert and getType return null, and delete and update report 0 rows.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            // The projection is handed to rows, so the default MatrixCursor takes the columns the
            // screen asked for; its four-value addRow throws unless that projection has exactly
            // four columns.
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = rows(p)
            override fun getType(u: Uri) = null
            override fun insert(u: Uri, v: ContentValues?) = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        // Consent is given and the provider is in place before launch, then ll_two switches to the
        // local tab and idle runs the queued main-looper work.
        agree()
        main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.ll_two).performClick()
        idle()
    }

    /** Taps the permission button and answers the system's request. */
    private fun answer(result: Int) {
        main.findViewById<View>(R.id.tv_open_permission).performClick()
        idle()
        // The explanation dialog has to appear before the system request is answered, and its
        // title is compared with a fixed string.
        assertEquals("音乐权限使用说明", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)
        // 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED; on a grant the
        // shadow is updated first so later checks agree with the reported result.
        if (result == 0) grant()
        val req = shadowOf(main).lastRequestedPermission
        // IntArray(2) { result } gives two equal entries, e.g. answer(0) sends [0, 0] and
        // answer(-1) sends [-1, -1].
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(2) { result })
        idle()
    }

    @Test
    fun deniedShowsNoPermissionViewThenSettings() {
        localTab()
        // Without the permission, the no-permission view is visible as soon as the tab opens.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_no_permission).visibility)
        answer(-1)
        // After a denial, the dialog's bt_cancle button must start the app-details settings page
        // for this package.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_cancle).performClick()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${main.packageName}", settings.dataString)
    }

    @Test
    fun grantedListsTheDeviceSongs() {
        localTab()
        answer(0)
        // The scan result arrives asynchronously, so the test polls until both provider rows reach
        // the adapter.
        waitFor("device songs") { list().adapter?.itemCount == 2 }
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_no_permission).visibility)
        assertEquals(listOf("Local A", "Local B"), (list().adapter as ActivitySongAdapter).data.map { it.title })
    }

    @Test
    fun playIconPlaysTheSongAndPausesItWhenTappedAgain() {
        // Granting before localTab lets the list load without going through the dialog.
        grant()
        localTab()
        // Waits for a laid-out view holder at position 1, the "/b.mp3" row, not just for the data.
        waitFor("device songs") { list().findViewHolderForAdapterPosition(1) != null }
        val tap = { list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ib_track_play).performClick(); idle() }
        tap()
        assertEquals("/b.mp3", service.binder.currentSong!!.audiourl)
        // The first tap on the row's play icon must start that song; the second tap must pause it.
        assertEquals(true, service.binder.isPlaying)
        tap()
        assertEquals(false, service.binder.isPlaying)
    }

    @Test
    fun scanOutlivingTheScreenOrFailingCrashesNothing() {
        val errors = mutableListOf<Throwable>()
        // The io scheduler becomes trampoline, so the scan runs at subscription. Main-thread
        // delivery is queued on a TestScheduler and runs only on triggerActions, which lets a
        // result arrive after the screen is gone. Errors reaching RxJava's global handler are
        // collected instead of thrown.
        val mainThread = TestScheduler()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { mainThread }
        grant()
        localTab()
        // Closing before triggerActions delivers the first scan's result to a closed screen.
        main.close()
        mainThread.triggerActions()
        // The second launch's provider throws SecurityException from query, so that scan fails.
        localTab { throw SecurityException("no access to media") }
        mainThread.triggerActions()
        // errors.toString() is the failure message, listing any throwables collected.
        assertTrue(errors.toString(), errors.isEmpty())
    }

    @Test
    fun permissionRequestAsksForThePassedPermissions() {
        localTab()
        // Only the permissions passed in are checked; the numeric arguments and callback are not
        // asserted.
        main.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1, 1000) {}
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    /**
     * Both plugin classes hold global state, so hooks set by one test would carry into later tests
     * without this reset.
     */
    @After
    fun resetRx() { RxJavaPlugins.reset(); RxAndroidPlugins.reset() }
}
