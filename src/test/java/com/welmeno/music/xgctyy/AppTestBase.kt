package com.welmeno.music.xgctyy

import android.app.Activity
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.player.ui.songlist.activity.PlayService
import common.util.core.PreferenceStore
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer

/** Runs each test in the app's host with the stub server up and the user's consent given. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Controllers are kept in start order. stopHost tears them down newest first.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    lateinit var service: PlayService

    @Before
    fun startHost() {
        // The stub server starts before any screen, so the app's first requests reach it.
        StubServer.start()
        // Every song's address plays as a 3 minute track.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(180_000, 0) }
        // The host binds PlayService the way a phone does: one running service hands out its binder.
        service = Robolectric.buildService(PlayService::class.java).create().get()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayService::class.java), service.binder)
        // The host creates manifest providers only when first asked for; a phone creates Picasso's at start.
        app.contentResolver.acquireContentProviderClient("${app.packageName}.com.squareup.picasso")?.close()
    }

    @After
    fun stopHost() {
        // Later screens close first. runCatching keeps one failed teardown from skipping the rest.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // The next test's Application starts on a fresh bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    fun agree() {
        // This gives consent and stores the key that every content request sends.
        PreferenceStore.setAgreed(true)
        PreferenceStore.put("callshow_key", "test-key")
    }

    fun <T : Activity> launch(type: Class<T>): T =
        Robolectric.buildActivity(type).also { controllers.add(it) }.setup().get().also { idle() }

    /** Starts the activity that the app last asked to start. */
    fun <T : Activity> launchNext(from: Activity, type: Class<T>): T {
        // Starts made from the application context are recorded on the application, not the
        // activity.
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The failure message names what did start, or null when nothing started.
        if (intent?.component?.className != type.name) fail("expected ${type.name}, started ${intent?.component}")
        return Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The user leaves the activity for good. */
    fun Activity.close() { controllers.first { it.get() === this }.also { controllers.remove(it) }.pause().stop().destroy(); idle() }

    /** The activity made again, as after a configuration change. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> T.recreated(): T = (controllers.first { it.get() === this } as ActivityController<T>).recreate().get().also { idle() }

    /**
     * idle runs the work the click posted before the test checks anything.
     */
    fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); idle() }

    /** The resource the view's image was made from. */
    fun Activity.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /** Runs the main looper until check holds: network answers arrive on other threads. */
    fun waitFor(what: String, check: () -> Boolean) {
        // The wait is capped at ten seconds, polling every 20 ms, which is about 500 rounds at
        // most.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }
}
