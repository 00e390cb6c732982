/*
 * Starts the stub server, brings up the splash activity, and collects the activity's decor view
 * plus the decor view of any dialog that is showing. Each collected view is walked for its visible
 * texts. The PNG is made by drawing the activity over white, then each dialog centred over a
 * half-dark layer.
 */
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welmeno.music.xgctyy.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/**
 * The app's start in its host, Robolectric, as a phone starts it: the Application from the
 * manifest, then the launcher activity, with the stub server running. Prints the texts the screen
 * shows and writes its picture to target/start-screen.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // start returns at once if a server is already registered, and the server is left running
        // afterwards.
        StubServer.start()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Running the posted main-thread work lets the consent dialog appear before the screens
        // are collected.
        shadowOf(Looper.getMainLooper()).idle()
        // The activity's view comes first, so screens.first() is the backdrop and any other
        // entries are dialogs.
        val screens = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        println("Screen: ${activity.javaClass.simpleName}")
        screens.forEach { printTexts(it) }
        val root = screens.first()
        // The class's NATIVE graphics mode is what makes draw produce real pixels in this bitmap.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        screens.drop(1).forEach { dialog ->
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            // Centres the dialog: with a 1080 px root and a 900 px dialog, x = (1080 - 900) / 2 =
            // 90.
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
