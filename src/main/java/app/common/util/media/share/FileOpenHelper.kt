/*
 * Opens a URL or a local file with whichever installed app handles ACTION_VIEW. A missing handler
 * becomes a toast instead of an uncaught exception.
 */
package app.common.util.media.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.common.util.ToastUtil
import java.io.File

/**
 * 用系统应用打开链接或本地文件。
 */
object FileOpenHelper {

    fun openUrl(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ToastUtil.show("未找到可以打开的应用")
        }
    }

    fun openFile(activity: Activity, file: File) {
        try {
            // The authority must match a FileProvider registered as the package name plus
            // ".fileprovider". A file outside its shared paths throws the IllegalArgumentException
            // caught below.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
                ?: "audio/*"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, type)
            // Lets the receiving app read the content URI, which it couldn't otherwise open.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.show("未找到可以打开的应用")
        } catch (e: IllegalArgumentException) {
            // The file lies outside the paths the FileProvider shares.
            ToastUtil.show("无法打开该文件")
        }
    }
}
