/*
 * Gives screens one object for banner slots, gated follow-up actions, the play queue, and the
 * stored song and collect lists. Each method forwards to an extension or function in
 * app.account.util, or to ClickHelper. Many methods are aliases: four banner methods end in
 * activity.adjustLayout with a type, the twelve action methods all pass through showAd to
 * invokeOnActivity, and the storage getters and savers come in groups that reach the same
 * function. Which alias a screen calls changes nothing about what runs.
 */
package u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account.util.adjustLayout
import app.account.util.buildPlayQueue
import app.account.util.getCollectMusic
import app.account.util.getSongListString
import app.account.util.invokeOnActivity
import app.account.util.saveCollectMusic
import app.account.util.saveSongList as storeSongList
import app.common.util.ClickHelper
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlayQueue

/**
 * The app's glue between screens and their storage, play queue and ad slots. Ads are a plain
 * stand-in here: a banner slot shows nothing and every follow-up action runs at once.
 */
object AdHelper {
    /**
     * type defaults to 0. loadBanner requires a type and passes it on, and controlKeyboardLayout
     * always passes 0.
     */
    fun showBanner(activity: Activity, container: FrameLayout, type: Int = 0) = activity.adjustLayout(container, type)

    fun loadBanner(activity: Activity, container: FrameLayout, type: Int) = showBanner(activity, container, type)

    fun adjust(activity: Activity, container: FrameLayout, type: Int = 0) = showBanner(activity, container, type)

    fun controlKeyboardLayout(activity: Activity, container: FrameLayout) = showBanner(activity, container)

    /**
     * Every gated action below passes through here, so any change to how next is run applies to
     * all twelve.
     */
    fun showAd(activity: Activity, next: () -> Unit) = activity.invokeOnActivity(next)

    fun showAdThenConfirm(activity: Activity, next: () -> Unit) = showAd(activity, next)

    fun showAdThenDismiss(activity: Activity, next: () -> Unit) = showAd(activity, next)

    fun showInterstitial(activity: Activity, next: () -> Unit) = showAd(activity, next)

    /**
     * The FragmentActivity overloads (showRewarded, runWithPermission, confirmThen) only narrow
     * the parameter type; the call is the same as for a plain Activity.
     */
    fun showRewarded(activity: FragmentActivity, next: () -> Unit) = showAd(activity, next)

    fun showThen(activity: Activity, next: () -> Unit) = showAd(activity, next)

    fun withService(activity: Activity, next: () -> Unit) = showAd(activity, next)

    fun runGuarded(activity: Activity, next: () -> Unit) = showAd(activity, next)

    fun withPlayback(activity: Activity, next: () -> Unit) = showAd(activity, next)

    fun runWithPermission(activity: FragmentActivity, next: () -> Unit) = showAd(activity, next)

    fun checkLogin(activity: Activity, next: () -> Unit) = showAd(activity, next)

    fun confirmThen(activity: FragmentActivity, next: () -> Unit) = showAd(activity, next)

    /**
     * Delegates to ClickHelper.bind; only a TextView is accepted.
     */
    fun bindClick(view: TextView, action: () -> Unit) = ClickHelper.bind(view, action)

    /**
     * Unlike showBanner, this passes no type argument to the extension.
     */
    fun adjustLayout(activity: Activity, container: FrameLayout) = activity.adjustLayout(container)

    /**
     * Passes the chosen song and the list, unchanged and in that order, to buildPlayQueue.
     */
    fun createPlayQueue(activity: Activity, bean: MusicModel.Data, list: List<MusicModel.Data>): PlayQueue =
        activity.buildPlayQueue(bean, list)

    /**
     * getSongListStr, loadSongList and getSongsJson return the same getSongListString value, null
     * included.
     */
    fun getSongListStr(): String? = getSongListString()

    fun loadSongList(): String? = getSongListString()

    fun getSongsJson(): String? = getSongListString()

    /**
     * These two save whole MusicModel lists, while the collect savers below take MusicModel.Data
     * items.
     */
    fun saveSongList(list: MutableList<MusicModel>) = storeSongList(list)

    fun saveList(list: MutableList<MusicModel>) = storeSongList(list)

    /**
     * getCollectJson, getCollectList and loadCollectList all return the same getCollectMusic
     * string.
     */
    fun getCollectJson(): String? = getCollectMusic()

    fun getCollectList(): String? = getCollectMusic()

    fun loadCollectList(): String? = getCollectMusic()

    /**
     * setCollectList and saveCollectList perform the same save.
     */
    fun setCollectList(list: MutableList<MusicModel.Data>) = saveCollectMusic(list)

    fun saveCollectList(list: MutableList<MusicModel.Data>) = saveCollectMusic(list)
}
