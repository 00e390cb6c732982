package com.fryghf.hjgjbn

/**
 * A playlist: desc is its name and data its songs. Both classes are stored and sent as JSON.
 */
class MusicModel(
    var data: MutableList<Data>? = mutableListOf(),
    var desc: String = "",
    var imgurl: String = "",
    var creator: String = "",
    var count: Int = 0,
    var id: String = "",
    var type: String = ""
) {
    /**
     * A song. isPlaying is only the list's own mark, never sent by the server.
     */
    class Data(
        var id: String? = null,
        var title: String? = null,
        var singer: String? = null,
        var imgurl: String? = null,
        var audiourl: String = "",
        var isPlaying: Boolean = false
    )
}
