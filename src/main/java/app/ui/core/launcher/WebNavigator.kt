/*
 * Builds explicit intents that open one of two web page activities, passing the url and title as
 * extras named "url" and "title"; the typed variant also passes an integer "type". The agreement
 * helper looks up a url in PreferenceStore by key and opens it as a plain page.
 */
package app.ui.core.launcher

import android.content.Context
import android.content.Intent
import com.web.view.page.WebPageActivity
import com.web.view.page.TypedWebPageActivity
import common.util.core.PreferenceStore

object WebNavigator {
    fun openWebPage(context: Context?, url: String?, title: String?){
        val intent = Intent()
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.setClass(context!!, WebPageActivity::class.java)
        context.startActivity(intent)
    }

    fun openWebPageWithType(context: Context?, url: String?, title: String?, type: Int = 0){
        val intent = Intent()
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        // When the caller leaves out type, 0 is sent.
        intent.putExtra("type", type)
        intent.setClass(context!!, TypedWebPageActivity::class.java)
        context.startActivity(intent)
    }

    /** Opens the agreement whose address the splash stored under key. */
    fun openAgreement(context: Context?, key: String, title: String?) =
        openWebPage(context, PreferenceStore.getString(key), title)
}
