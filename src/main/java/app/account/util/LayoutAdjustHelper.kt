/*
 * Checks and requests runtime permissions, stores song and collected-music lists as JSON strings
 * in PreferenceStore, resolves theme attributes and colors, and builds PlayQueue objects.
 * requestPermissions first uses isAllGranted, which calls isPermissionGranted for each permission.
 * If any are missing, it shows MusicPermissionDialog and starts the system request. A denial shows
 * PermissionTipDialog, which links to the app settings page, and dismissing it also dismisses the
 * first dialog. Each save function writes to the same preference key that its matching getter
 * reads.
 */
package app.account.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.account.dialog.MusicPermissionDialog
import app.account.dialog.RationaleDialog
import app.account.dialog.PermissionTipDialog
import app.permission.util.PermissionRequester
import app.permission.util.PermissionResult
import common.util.core.ListJsonSerializer
import common.util.core.PreferenceStore
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.PlayQueue
import com.core.app.MusicApplication

/**
 * Returns false at the first permission that is not granted. An empty argument list yields true.
 */
fun isAllGranted(vararg permissions: String): Boolean {
    permissions.forEach {
        if (!isPermissionGranted(it)) {
            return false
        }
    }
    return true
}

val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/**
 * Writes to the key that getSongListString reads, so a list round-trips as JSON text.
 */
fun saveSongList(list: List<MusicModel>) {
    PreferenceStore.put("songListString", ListJsonSerializer.toJson(list))
}

fun getCollectMusic(): String {
    // Reads the key twice. A null result becomes an empty string, so callers never receive null.
    return if (PreferenceStore.getString("collectMusic") != null) {
        PreferenceStore.getString("collectMusic")
    } else {
        ""
    }
}

fun getSongListString(): String {
    return if (PreferenceStore.getString("songListString") != null) {
        PreferenceStore.getString("songListString")
    } else {
        ""
    }
}

/**
 * Casts the clicked View back to T, so the block runs with the receiver typed as the view the
 * listener was set on.
 */
fun <T : View> T.click(block: (T.() -> Unit)) {
    setOnClickListener {
        block(it as T)
    }
}

fun saveCollectMusic(list: List<MusicModel.Data>) {
    PreferenceStore.put("collectMusic", ListJsonSerializer.toJson(list))
}

/**
 * Fills this TypedValue from the theme, following references (the true flag), and returns the
 * resulting resourceId.
 */
fun TypedValue.resolveThemeAttr(@AttrRes resId: Int, theme: Resources.Theme) : Int {
    theme.resolveAttribute(resId, this, true)
    return this.resourceId
}

fun Activity.adjustLayout(viewGroup: ViewGroup, adjust:Int = 0) {
}

/**
 * Resolves the color through the view's context. See resolveColor.
 */
fun View.viewColor(@ColorRes resId: Int): Int {
    return context.resolveColor(resId)
}

fun Context.resolveColor(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

fun Activity.invokeOnActivity(callback: (() -> Unit)?) {
    callback?.invoke()
}

inline fun FragmentActivity.requestPermissions(
    permissions: Array<String>,
    dialogType: Int,
    code: Int,
    noinline onGranted: (() -> Unit)?
) {
    // 统一处理6.0以上和11.0以上的权限请求
    if (dialogType == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            // 没有批量所有文件的权限
            val dialog = RationaleDialog(this, dialogType)
            // Confirming opens the system all-files-access screen for a result with code.
            // onGranted is not called here, so the caller must handle that result.
            dialog.setCallback(object : RationaleDialog.Callback {
                override fun onConfirm() {
                    val intent = Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION")
                    startActivityForResult(intent, code)
                }
            })
            dialog.show()
            return
        }
        // Reached only when all-files access is already held.
        onGranted?.invoke()
    } else {
        if (isAllGranted(*permissions)) {
            onGranted?.invoke()
        } else {
            // 弹一个自定义弹框
            val topPermissionDialog = MusicPermissionDialog(this, dialogType)
            topPermissionDialog.show()
            // 请求权限
            PermissionRequester(this).request(*permissions).subscribe {
                if (it.granted) {
                    topPermissionDialog.dismiss()
                    onGranted?.invoke()
                } else {
                    // 被拒绝了
                    val alert = PermissionTipDialog(this, dialogType)
                    alert.setCallback(object : PermissionTipDialog.Callback {
                        override fun onConfirm() {
                            // Opens this app's details page in system settings so the user can
                            // grant the permission there. onGranted is not called on this path.
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri: Uri = Uri.fromParts("package", this@requestPermissions.packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }

                        override fun cancel() {
                        }
                    })
                    alert.show()
                    alert.setOnDismissListener {
                        topPermissionDialog.dismiss()
                    }
                }
            }
        }
    }
}

fun Activity.buildPlayQueue(bean: MusicModel.Data, list: List<MusicModel.Data>): PlayQueue {
    // 当前歌曲学是否存在于列表中
    var shouldAdd = true
    var position = 0
    // The labeled run lets the lambda stop at the first matching id, leaving position at that
    // index.
    run breaking@{
        list.forEachIndexed { index, data ->
            if (data.id == bean.id) {
                shouldAdd = false
                position = index
                return@breaking
            }
        }
    }
    // For list ids [5,7,9], a bean with id 7 gives position 1 and the list unchanged. A bean with
    // id 3 gives [3,5,7,9] at position 0.
    if (shouldAdd) {
        position = 0
    }
    // Items are copied into a new list, so the caller's list is never modified.
    val tempList: ArrayList<MusicModel.Data> = ArrayList()
    if (shouldAdd) {
        // 不存在
        tempList.add(bean)
    }
    tempList.addAll(list)
    return PlayQueue(position, tempList)
}

fun Activity.invokeOnActivityDone(callback: (() -> Unit)?) {
    callback?.invoke()
}

/**
 * Handles a grant or denial the same way as the callback inside requestPermissions, but takes the
 * activity as a parameter.
 */
fun handlePermissionResult(
    topPermissionDialog: MusicPermissionDialog,
    onGranted: (() -> Unit)?,
    fragmentActivity: FragmentActivity,
    dialogType: Int,
    result: PermissionResult
) {
    if (result.granted) {
        topPermissionDialog.dismiss()
        onGranted?.invoke()
    } else {
        // 被拒绝了
        val alert = PermissionTipDialog(fragmentActivity, dialogType)
        alert.setCallback(object : PermissionTipDialog.Callback {
            override fun onConfirm() {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri: Uri = Uri.fromParts("package", fragmentActivity.packageName, null)
                intent.data = uri
                fragmentActivity.startActivity(intent)

            }

            override fun cancel() {
            }
        })
        alert.show()
        alert.setOnDismissListener {
            topPermissionDialog.dismiss()
        }
    }
}

fun isPermissionGranted(permission: String): Boolean {
    // Below Android 6.0 every permission counts as granted. Otherwise 0 is
    // PackageManager.PERMISSION_GRANTED, checked against the context from MusicApplication.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(MusicApplication.getContextHolder(), permission) == 0
}
