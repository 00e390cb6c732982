/*
 * Lists the device's audio files flagged as music, sorted by title, as MusicModel.Data items with
 * id, title, singer and file path. Every read of musics runs a new MediaStore query through the
 * application context's content resolver, so a caller should read it once, off the main thread,
 * and keep the result.
 */
package common.util.tools

import android.app.Activity
import android.content.Context
import android.provider.MediaStore
import com.fryghf.hjgjbn.MusicModel

/**
 * Reads the device's music from MediaStore; query on a background thread.
 */
class LocalMusicLoader private constructor(private val context: Context) {

    // Queried again on every read.
    @Suppress("DEPRECATION")
    val musics: MutableList<MusicModel.Data>
        get() {
            val list = mutableListOf<MusicModel.Data>()
            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA
            )
            // Only rows whose IS_MUSIC flag is non-zero are returned. A null cursor gives an empty
            // list.
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                MediaStore.Audio.Media.TITLE
            ) ?: return list
            // use closes the cursor even when building a row throws.
            cursor.use {
                while (it.moveToNext()) {
                    // Indexes 0 to 3 follow the projection order, so a change to the projection
                    // must change these reads too. A null DATA becomes an empty audiourl; title
                    // and artist are passed on as read.
                    list.add(
                        MusicModel.Data(
                            id = it.getLong(0).toString(),
                            title = it.getString(1),
                            singer = it.getString(2),
                            audiourl = it.getString(3) ?: ""
                        )
                    )
                }
            }
            return list
        }

    /**
     * Each call builds a new loader. Holding the application context keeps the activity from being
     * retained by the loader.
     */
    companion object {
        /** A loader on the application's content resolver; it holds no state of its own. */
        fun getInstance(activity: Activity): LocalMusicLoader = LocalMusicLoader(activity.applicationContext)
    }
}
