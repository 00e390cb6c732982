/*
 * Covers the settings tab of MainActivity and the screens it opens: the push switch, the privacy
 * page, about, feedback sent to StubServer, the version check, revoking consent and cancelling the
 * account. settings gives consent, launches and opens the fifth tab, and dialogTap and dialogText
 * act on the latest Robolectric dialog. version rewrites StubServer's "version_message_info"
 * config, so the update test puts 1.0.0 back in a finally block for the tests that follow.
 */
package com.welmeno.music.xgctyy

import android.content.ClipboardManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.common.util.VersionChecker
import com.app.ui.feedback.AboutActivity
import com.app.ui.feedback.FeedbackActivity
import com.soltenex.jkhjng.MainActivity
import com.web.view.page.WebPageActivity
import com.welmeno.music.xgctyy.ui.splash.SplashActivity
import common.util.core.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

class SettingsTest : AppTestBase() {
    private fun settings(): MainActivity {
        agree()
        return launch(MainActivity::class.java).also { it.findViewById<View>(R.id.ll_five).performClick(); idle() }
    }
    private fun dialogTap(id: Int) { ShadowDialog.getLatestDialog().findViewById<View>(id).performClick(); idle() }
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()
    /**
     * The JSON carries versionId, versionBody, downloadUrl and mustUpdate set to false; only
     * versionId changes between calls.
     */
    private fun version(v: String) = StubServer.setConfig("version_message_info",
        """{"versionId":"$v","versionBody":"修复问题","downloadUrl":"http://127.0.0.1:18080/app.apk","mustUpdate":false}""")

    @Test
    fun rowsStorePushAndOpenAgreementAndAbout() {
        // Stored before launch, so the privacy row opens this URL in WebPageActivity.
        PreferenceStore.put("privacy_agreement", "http://127.0.0.1:18080/app/agreement/privacy.html")
        val main = settings()
        // The same version reads "V 1.0.0" in this row and "V1.0.0" on the about screen.
        assertEquals("V 1.0.0", main.findViewById<TextView>(R.id.iv_update_right).text.toString())
        main.tap(R.id.cb_push)
        assertTrue(PreferenceStore.getBoolean("push"))
        main.tap(R.id.rl_ys)
        val page = launchNext(main, WebPageActivity::class.java)
        assertEquals("隐私协议", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("http://127.0.0.1:18080/app/agreement/privacy.html", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        main.tap(R.id.icon_gy_user)
        assertEquals("V1.0.0", launchNext(main, AboutActivity::class.java).findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun feedbackChecksInputThenReachesTheServerAndCopiesContact() {
        val main = settings()
        main.tap(R.id.rl_yjfk_mine)
        val fb = launchNext(main, FeedbackActivity::class.java)
        val phone = fb.findViewById<EditText>(R.id.et_phone)
        val idea = fb.findViewById<EditText>(R.id.et_idea)
        fb.tap(R.id.tv_lxkf)
        dialogTap(R.id.tv_copy)
        // The copy button must put the support contact in the clipboard as its first item.
        assertEquals("123456789", fb.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        // A seven-digit phone is rejected first. With an eleven-digit phone, content made only of
        // spaces counts as empty.
        phone.setText("1380013"); idea.setText("歌太少")
        fb.tap(R.id.tv_commit)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        phone.setText("13800138000"); idea.setText("   ")
        fb.tap(R.id.tv_commit)
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        idea.setText("歌太少")
        // Choosing rb_qt makes the request carry feedbackType 99.
        fb.tap(R.id.rb_qt)
        fb.tap(R.id.tv_commit)
        // The request is answered asynchronously; the screen finishes once the answer has arrived.
        waitFor("feedback answer") { fb.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // The last request StubServer recorded is read as JSON, and the fields match what was
        // typed.
        val sent = StubServer.feedback.last()
        assertEquals("歌太少", sent["content"].asString)
        assertEquals("13800138000", sent["contactInformation"].asString)
        assertEquals(99, sent["feedbackType"].asInt)
    }

    @Test
    fun newerVersionShowsUpdateDialogAndSameVersionToasts() {
        val main = settings()
        try {
            version("1.0.0")
            main.tap(R.id.rl_update)
            // A server version equal to the installed one only toasts.
            waitFor("latest toast") { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
            version("1.0.10")
            main.tap(R.id.rl_update)
            // 1.0.10 must count as newer than 1.0.0, so the dialog with the server's body appears.
            waitFor("update dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_body) != null }
            assertTrue(dialogText(R.id.tv_version).contains("1.0.10"))
            assertEquals("修复问题", dialogText(R.id.tv_body))
            dialogTap(R.id.tv_download)
            // The download button starts an activity whose data is the download URL.
            assertEquals("http://127.0.0.1:18080/app.apk", shadowOf(main).nextStartedActivity.dataString)
        } finally { version("1.0.0") }
    }

    @Test
    fun versionsCompareNumberByNumber() {
        // Parts compare as numbers, not text. 1.0.9 to 1.0.10 compares 9 with 10 and is an update.
        // 1.10 to 1.9.9 compares 10 with 9 and is not. A missing trailing part in "1.0" does not
        // make "1.0.0" newer.
        assertTrue(VersionChecker.isUpdateAvailable("1.0.9", "1.0.10"))
        assertFalse(VersionChecker.isUpdateAvailable("1.10", "1.9.9"))
        assertFalse(VersionChecker.isUpdateAvailable("1.0", "1.0.0"))
    }

    @Test
    fun revokingClearsConsentAfterThreeSecondsAndClosesAll() {
        PreferenceStore.put("push", true)
        val main = settings()
        main.tap(R.id.icon_gy_user)
        val about = launchNext(main, AboutActivity::class.java)
        main.tap(R.id.rl_delete_user)
        assertTrue(dialogText(R.id.tv_content).contains(main.getString(R.string.app_name)))
        dialogTap(R.id.tv_sure)
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // The reset is delayed three seconds. At 2.9 s consent is still set, and at 3.1 s it is
        // cleared together with the push flag.
        shadowOf(main.mainLooper).idleFor(Duration.ofMillis(2900))
        assertTrue(PreferenceStore.isAgreed())
        shadowOf(main.mainLooper).idleFor(Duration.ofMillis(200))
        assertFalse(PreferenceStore.isAgreed())
        assertFalse(PreferenceStore.getBoolean("push"))
        // Both the settings screen and the about screen finish, not just the one that was tapped.
        assertTrue(main.isFinishing && about.isFinishing)
        // With consent cleared, a new SplashActivity shows its dialog again.
        launch(SplashActivity::class.java)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun cancelAccountAsksTwiceThenExits() {
        val main = settings()
        main.tap(R.id.rl_delete)
        // Cancelling needs two confirmations with different titles. Three seconds later consent is
        // cleared and the screen finishes.
        assertEquals("注销提示", dialogText(R.id.tv_title))
        dialogTap(R.id.tv_sure)
        assertEquals("确认注销", dialogText(R.id.tv_title))
        dialogTap(R.id.tv_sure)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        shadowOf(main.mainLooper).idleFor(Duration.ofSeconds(3))
        assertFalse(PreferenceStore.isAgreed())
        assertTrue(main.isFinishing)
    }
}
