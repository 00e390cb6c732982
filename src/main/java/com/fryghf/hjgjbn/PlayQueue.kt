/*
 * Pairs a song list with a position in it.
 */
package com.fryghf.hjgjbn

data class PlayQueue(val position: Int, val mList: List<MusicModel.Data>)
